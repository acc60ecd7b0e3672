/*
 * Puts the serial numbers of the table's selected devices on the clipboard as one text.
 */
package talberen.panels;

import com.experitest.device.ManagedDevice;

import talberen.actions.ActionUtils;

import java.awt.event.ActionEvent;
import java.util.StringJoiner;

/**
 * Copies the serial numbers of the selected devices to the clipboard, one a line.
 */
class CopySNAction extends ActionUtils {

	private static final long serialVersionUID = 1L;

	final DeviceTable table;

	CopySNAction(final DeviceTable table, final String name, final String actionId) {
		super(name, actionId);
		this.table = table;
	}

	@Override
	public void act(final ActionEvent e) {
		// The joiner adds no trailing newline: two devices give "s1\ns2", and an empty selection
		// gives an empty string.
		final StringJoiner serials = new StringJoiner("\n");
		for (final ManagedDevice device : table.getSelectedDevices()) {
			serials.add(device.getSerialNumber());
		}
		table.pasteIntoClipboard(serials.toString());
	}
}
