/*
 * Puts the names of the table's selected devices on the clipboard as one text.
 */
package talberen.panels;

import com.experitest.device.ManagedDevice;

import talberen.actions.ActionUtils;

import java.awt.event.ActionEvent;
import java.util.StringJoiner;

/**
 * Copies the names of the selected devices to the clipboard, one a line.
 */
class CopyNameAction extends ActionUtils {

	private static final long serialVersionUID = 1L;

	final DeviceTable table;

	CopyNameAction(final DeviceTable table, final String name, final String actionId) {
		super(name, actionId);
		this.table = table;
	}

	@Override
	public void act(final ActionEvent e) {
		// The joiner adds no trailing newline: two devices give "a\nb", one gives just its name,
		// and none gives an empty string.
		final StringJoiner names = new StringJoiner("\n");
		for (final ManagedDevice device : table.getSelectedDevices()) {
			names.add(device.getName());
		}
		table.pasteIntoClipboard(names.toString());
	}
}
