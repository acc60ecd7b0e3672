/*
 * Releases a reserved cloud device off the Swing event thread as the second half of a RELEASE
 * command. UriSchemaHandler registers the ReleaseEventListener before starting this worker. The
 * worker only triggers the release, and the listener sends SUCCESS once the cloud server reports
 * it. If the release throws, the worker removes that listener itself and answers the command's
 * port.
 */
package talberen;

import com.experitest.device.Device;
import com.experitest.device.manager.DeviceManager;
import com.experitest.image.agent.cloudserver.CloudServerManager;
import com.experitest.image.agent.remote.CloudServerRemoteDevice;

import java.util.List;

import javax.swing.SwingWorker;

import talberen.app.ui.device.view.grid.panel.table.model.support.DeviceViewController;

class ReleaseDeviceWorker extends SwingWorker<Void, Void> {
	final UriSchemaHandler owner;
	final ReleaseCommand command;
	final CloudServerRemoteDevice device;
	final ReleaseEventListener listener;

	ReleaseDeviceWorker(UriSchemaHandler owner, ReleaseCommand command,
			CloudServerRemoteDevice device, ReleaseEventListener listener) {
		this.owner = owner;
		this.command = command;
		this.device = device;
		this.listener = listener;
	}

	@Override
	protected Void doInBackground() {

		try {
			UriSchemaHandler.mLog.info("uri schema command: releasing device after debug stopped" + " [deviceID="
					+ command.deviceId + " cleanup="
					+ command.cleanup + "]");

			//'black magic' i need to find the right device that was reserved for me

			List<Device> devices = (List<Device>) (List) DeviceManager.getInstance().getDevices();
			Device remoteDevice = null;
			// Devices are matched by serial number: a locally listed device whose serial equals
			// the remote device's serial is taken, and the first match wins.
			for(Device it: devices) {
				if(it.getDeviceInfo().getSerialNumber().equals(device.getDeviceDetails().getSerialNumber())) {
					remoteDevice = it;
					break;
				}                           
			}

			// Without a local match, the cloud server is asked directly to release the device,
			// passing the cleanup flag. With a match, removing it from the device view and model
			// is the release path.
			if(remoteDevice == null) {
				CloudServerManager.getInstance().releaseDevice(device, command.cleanup.booleanValue(), false);
			} else {

				DeviceViewController.getInstance().removeDeviceFromViewAndModel(remoteDevice);
			}

		} catch (Exception e) {
			// A null cleanup flag throws on unboxing and ends up here too. Any failure in the
			// block removes the release listener and sends ERR_OPERATION_FAILED.
			UriSchemaHandler.mLog.error("uri schema command: " + command.commandType + " Failed", e);
			CloudServerManager.getInstance().removeListener(listener);
			owner.sendResponse(command.getPort(), ResponseStatus.ERR_OPERATION_FAILED);
		}

		return null;
	}
}
