/*
 * Releases the selected devices that are known as cloud devices.
 */
package talberen.panels;

import com.experitest.device.ManagedDevice;
import com.experitest.image.agent.cloudserver.cache.CloudServerRemoteDeviceCache;
import com.experitest.image.agent.remote.CloudServerRemoteDevice;
import com.experitest.utils.Messages;

import talberen.actions.ActionUtils;
import talberen.devices.DeviceReservationUtil;

import java.awt.event.ActionEvent;

/**
 * Releases each selected cloud device once the user confirms.
 */
class ReleaseAction extends ActionUtils {

	private static final long serialVersionUID = 1L;

	final DeviceTable table;

	ReleaseAction(final DeviceTable table, final String name, final String actionId) {
		super(name, actionId);
		this.table = table;
		// The constructor also sets this action's icon and tooltip.
		putValue(SMALL_ICON, createImageIcon("/talberen/resources/checkin"));
		putValue(SHORT_DESCRIPTION, Messages.getString("remoteDevice.ReleaseDevice.tooltip"));
	}

	@Override
	public void act(final ActionEvent e) {
		for (final ManagedDevice device : table.getSelectedDevices()) {
			// The cache is looked up by serial number. A null result means the device is not a
			// known cloud device, and it is skipped.
			final CloudServerRemoteDevice cloudDevice = CloudServerRemoteDeviceCache.CACHE.getCloudServerRemoteDevice(device.getSerialNumber());
			if (cloudDevice != null) {
				// Each device gets its own confirmation.
				DeviceReservationUtil.releaseWithConfirmation(cloudDevice, null);
			}
		}
	}
}
