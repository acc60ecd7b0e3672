/*
 * Opens a log window for every device selected in the table.
 */
package talberen.panels;

import com.experitest.device.ManagedDevice;

import talberen.actions.ActionUtils;

import java.awt.event.ActionEvent;

/**
 * Opens the log window of each selected device.
 */
class GetLogAction extends ActionUtils {

	private static final long serialVersionUID = 1L;

	final DeviceTable table;

	GetLogAction(final DeviceTable table, final String name, final String actionId) {
		super(name, actionId);
		this.table = table;
	}

	@Override
	public void act(final ActionEvent e) {
		for (final ManagedDevice device : table.getSelectedDevices()) {
			// Each device gets a new OpenLogViewListener, and the original event is forwarded to
			// it.
			new OpenLogViewListener(device).actionPerformed(e);
		}
	}
}
