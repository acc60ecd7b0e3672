package talberen.app.ui.device.view.grid.panel.table.model.support;

import com.experitest.device.Device;
import com.experitest.device.manager.DeviceManager;
import com.experitest.image.agent.cloudserver.CloudServerManager;
import com.experitest.image.agent.cloudserver.cache.CloudServerRemoteDeviceCache;

/**
 * Takes devices out of the device view and the registry.
 */
public class DeviceViewController {
	private static final DeviceViewController instance = new DeviceViewController();

	public static DeviceViewController getInstance() {
		return instance;
	}

	/**
	 * The view follows the registry. A cloud device reserved for the user is released, with the
	 * server's cleanup.
	 */
	public void removeDeviceFromViewAndModel(Device device) {
		DeviceManager.getInstance().removeDevice(device);
		if (device.getDeviceInfo().isRemote() && device.getDeviceInfo().isReserved()) {
			CloudServerManager.getInstance().releaseDevice(
					CloudServerRemoteDeviceCache.CACHE.getCloudServerRemoteDevice(device.getSerialNumber()), true, false);
		}
	}
}
