package talberen.panels;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Shows the device popup on the platform's popup click; a click on a row outside the selection
 * selects that row first.
 */
class TableMouseListener extends MouseAdapter {

	final DeviceTable table;

	TableMouseListener(final DeviceTable table) {
		this.table = table;
	}

	@Override
	public void mousePressed(final MouseEvent e) {
		showPopup(e);
	}

	@Override
	public void mouseReleased(final MouseEvent e) {
		showPopup(e);
	}

	private void showPopup(final MouseEvent e) {
		if (!e.isPopupTrigger()) {
			return;
		}
		final int row = table.rowAtPoint(e.getPoint());
		if (row >= 0 && !table.isRowSelected(row)) {
			table.setRowSelectionInterval(row, row);
		}
		// initPopup replaces the menu, so it is read after the call.
		table.initPopup();
		DeviceTable.popupMenu.show(table, e.getX(), e.getY());
	}
}
