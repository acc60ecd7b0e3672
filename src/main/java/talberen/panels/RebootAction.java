/*
 * Asks the selected devices to reboot.
 */
package talberen.panels;

import com.experitest.device.ManagedDevice;

import talberen.actions.ActionUtils;

import java.awt.event.ActionEvent;

/**
 * Reboots each selected device that can be rebooted.
 */
class RebootAction extends ActionUtils {

	private static final long serialVersionUID = 1L;

	final DeviceTable table;

	RebootAction(final DeviceTable table, final String name, final String actionId) {
		super(name, actionId);
		this.table = table;
	}

	@Override
	public void act(final ActionEvent e) {
		for (final ManagedDevice device : table.getSelectedDevices()) {
			// Devices that report they cannot reboot are passed over without notice.
			if (device.canReboot()) {
				device.reboot();
			}
		}
	}
}
