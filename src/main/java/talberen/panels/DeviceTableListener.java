package talberen.panels;

import com.experitest.device.Device;
import com.experitest.device.DeviceListener;
import com.experitest.device.DeviceState;
import com.experitest.talberen.model.StudioModel;

import talberen.app.controller.ApplicationController;

/**
 * Redraws the table when a device is added, removed, edited or changes state; a removal also
 * updates the window title's device count.
 */
class DeviceTableListener implements DeviceListener {

	final DeviceTable table;

	DeviceTableListener(final DeviceTable table) {
		this.table = table;
	}

	@Override
	public void deviceAdded(final Device device) {
		table.refresh(true);
	}

	@Override
	public void deviceRemoved(final Device device) {
		table.refresh(true);
		ApplicationController.getInstance().getFrame().updateApplicationTitle(StudioModel.getInstance().getProject());
	}

	@Override
	public void deviceEdited(final Device device) {
		table.refresh(true);
	}

	@Override
	public void deviceStatusChange(final Device device, final DeviceState state) {
		table.refresh(true);
	}

	@Override
	public void stopRecording(final Device device) {
	}
}
