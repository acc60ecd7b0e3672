/*
 * Completes a RESERVE command by watching local device status for the reserved device to open;
 * only deviceStatusChange acts.
 */
package talberen;

import com.experitest.device.Device;
import com.experitest.device.DeviceListener;
import com.experitest.device.DeviceState;
import com.experitest.device.manager.DeviceManager;

class ReserveDeviceListener implements DeviceListener {
	final UriSchemaHandler owner;
	final ReserveCommand command;

	ReserveDeviceListener(UriSchemaHandler owner, ReserveCommand command) {
		this.owner = owner;
		this.command = command;
	}

	@Override
	public void deviceEdited(Device gridDevice) {
		//nop 
	}

	@Override
	public void deviceRemoved(Device gridDevice) {
		//nop
	}

	@Override
	public void stopRecording(Device gridDevice) {
		//nop
	}

	@Override
	public void deviceAdded(Device gridDevice) {
		//nop
	}

	@Override
	public void deviceStatusChange(Device gridDevice, DeviceState status) {
		// Three conditions must all hold: the device is non-null, its serial equals the command's
		// deviceId, and its state is Open. Any other change is ignored.
		if (gridDevice != null && gridDevice.getDeviceInfo().getSerialNumber().equals(command.deviceId) &&
				status == DeviceState.Open) {				
			// Removing itself first settles the race with ReserveDeviceWorker, which sends an
			// error only if its own removal of this listener succeeds.
			DeviceManager.getInstance().removeDeviceListener(this);									
			new ReserveCompletionWorker(this).execute();	
		}
	}
}
