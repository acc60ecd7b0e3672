/*
 * Switches the always-on-top flag of the device windows for a fixed set of devices.
 */
package talberen.panels;

import com.experitest.device.ManagedDevice;

import talberen.actions.ActionUtils;
import talberen.app.controller.DeviceWindowLookup;

import java.awt.event.ActionEvent;
import java.util.Set;

/**
 * Keeps the screen windows of the given devices above other windows, or stops doing so.
 */
class AlwaysOnTopAction extends ActionUtils {

	private static final long serialVersionUID = 1L;

	final DeviceTable table;
	final Set<ManagedDevice> devices;
	final boolean setOnTop;

	AlwaysOnTopAction(final DeviceTable table, final String name, final String actionId, final Set<ManagedDevice> devices, final boolean setOnTop) {
		super(name, actionId);
		this.table = table;
		this.devices = devices;
		this.setOnTop = setOnTop;
	}

	@Override
	public void act(final ActionEvent e) {
		// Uses the set given at construction, not the table's current selection. An empty set
		// changes nothing. Each window is found through DeviceWindowLookup and gets the value of
		// setOnTop.
		for (final ManagedDevice device : devices) {
			DeviceWindowLookup.getWindow(device).setAlwaysOnTop(setOnTop);
		}
	}
}
