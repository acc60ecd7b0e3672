/*
 * Waits for the cloud server's device-released event that completes a RELEASE command, then
 * answers the command's port. UriSchemaHandler adds it before ReleaseDeviceWorker runs, and only
 * the released callback does anything.
 */
package talberen;

import com.experitest.device.DeviceInfo;
import com.experitest.image.agent.cloudserver.CloudServerConnectivityInfo;
import com.experitest.image.agent.cloudserver.CloudServerListener;
import com.experitest.image.agent.cloudserver.CloudServerManager;

class ReleaseEventListener implements CloudServerListener {
	final UriSchemaHandler owner;
	final ReleaseCommand command;

	ReleaseEventListener(UriSchemaHandler owner, ReleaseCommand command) {
		this.owner = owner;
		this.command = command;
	}

	@Override
	public void cloudServerRemoved(String deviceId, CloudServerConnectivityInfo connectivity) {
		//nop
	}

	@Override
	public void cloudServerAdded(String deviceId, CloudServerConnectivityInfo connectivity) {
		//nop
	}

	@Override
	public void cloudServerDeviceReserved(DeviceInfo serverDevice) {
		//nop 
	}

	@Override
	public void cloudServerDeviceReleased(DeviceInfo serverDevice) {
		UriSchemaHandler.mLog.info("uri schema command: got device release event");
		// Events with no device info or no serial number are ignored, and the listener stays
		// registered for a later event.
		if(serverDevice == null) {
			UriSchemaHandler.mLog.info("uri schema command: device info is null");
			return;
		}
		if(serverDevice.getSerialNumber() == null) {
			UriSchemaHandler.mLog.error("uri schema command: device serial number is null");
			return;
		}
		UriSchemaHandler.mLog.info("uri schema command: got device info - serial number = " + serverDevice.getSerialNumber());
		UriSchemaHandler.mLog.info("uri schema command: command ID = " + command.deviceId);
		String deviceID = serverDevice.getSerialNumber();
		// Only a serial equal to the command's deviceId ends the wait; other releases are ignored.
		// The listener removes itself before answering, so it stops receiving events once SUCCESS
		// is sent.
		if(deviceID.equals(command.deviceId)) {
			UriSchemaHandler.mLog.info("uri schema command: release device completed successfuly");
			CloudServerManager.getInstance().removeListener(this);
			owner.sendResponse(command.getPort(), ResponseStatus.SUCCESS);
		}
	}

}
