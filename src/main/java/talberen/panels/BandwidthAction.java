/*
 * Shows the selected device's screen-stream rate in an info dialog.
 */
package talberen.panels;

import com.experitest.device.ManagedDevice;
import com.experitest.utils.Messages;

import talberen.ErrorDialog;
import talberen.actions.ActionUtils;
import talberen.app.controller.DeviceWindowLookup;

import java.awt.event.ActionEvent;

/**
 * Shows how much of the screen stream the selected open device's window receives.
 */
class BandwidthAction extends ActionUtils {

	private static final long serialVersionUID = 1L;

	final DeviceTable table;

	BandwidthAction(final DeviceTable table, final String name, final String actionId) {
		super(name, actionId);
		this.table = table;
	}

	@Override
	public void act(final ActionEvent e) {
		// Assumes one selected device whose window is a DeviceScreenFrame; the cast below relies
		// on it.
		final ManagedDevice device = table.getSelectedDevice();
		final DeviceScreenFrame window = (DeviceScreenFrame) DeviceWindowLookup.getWindow(device);
		// Integer division turns bytes per second into kilobytes, for example 250000 / 1024 = 244.
		ErrorDialog.showInfo(Messages.getString("bandwidth.Dialog.message", device.getName(), window.getBandwidth() / 1024),
				Messages.getString("show.device.bandwidth"));
	}
}
