package talberen;

import com.experitest.image.agent.remote.CloudServerRemoteDevice;

import javax.swing.SwingWorker;

import talberen.devices.DeviceReservationUtil;

/**
 * Reserves off the event thread with the capped duration. It sends no response itself; success
 * comes from ReserveDeviceListener.
 */
class ReserveDeviceWorker extends SwingWorker<Void, Void> {
	final UriSchemaHandler owner;
	final CloudServerRemoteDevice device;
	final ReserveCommand command;

	ReserveDeviceWorker(UriSchemaHandler owner, CloudServerRemoteDevice device, ReserveCommand command) {
		this.owner = owner;
		this.device = device;
		this.command = command;				
	}

	@Override
	protected Void doInBackground() {
		DeviceReservationUtil.reserveDevice(device, true, new ReserveOptions(command.duration), null);		
		return null;
	}
}
