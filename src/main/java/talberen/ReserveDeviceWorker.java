package talberen;

import com.experitest.device.manager.DeviceManager;
import com.experitest.image.agent.remote.CloudServerRemoteDevice;

import javax.swing.SwingWorker;

import talberen.devices.DeviceReservationUtil;
import talberen.devices.ErrorHandler;

/**
 * Reserves off the event thread with the capped duration. Success comes from
 * ReserveDeviceListener; when the device has not opened once the reservation is done, the
 * listener is removed and the error callback answers.
 */
class ReserveDeviceWorker extends SwingWorker<Void, Void> {
	final UriSchemaHandler owner;
	final CloudServerRemoteDevice device;
	final ReserveCommand command;
	final ReserveDeviceListener listener;
	final ErrorHandler errCallback;

	ReserveDeviceWorker(UriSchemaHandler owner, CloudServerRemoteDevice device, ReserveCommand command,
			ReserveDeviceListener listener, ErrorHandler errCallback) {
		this.owner = owner;
		this.device = device;
		this.command = command;				
		this.listener = listener;
		this.errCallback = errCallback;
	}

	@Override
	protected Void doInBackground() {
		Exception error = null;
		try {
			DeviceReservationUtil.reserveDevice(device, true, new ReserveOptions(command.duration), null);		
		} catch (Exception e) {
			error = e;
		}
		if (DeviceManager.getInstance().removeDeviceListener(listener)) {
			errCallback.onError(error);
		}
		return null;
	}
}
