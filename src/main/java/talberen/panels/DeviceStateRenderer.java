/*
 * A renderer for the state column, whose values are state texts.
 */
package talberen.panels;

import talberen.app.widget.infra.TableCellBorders;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a device's state text, centered: an open device in green, one that cannot be used now
 * in grey.
 */
class DeviceStateRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;
	private static final Color OPEN = new Color(0x2E7D32);

	final DeviceTable deviceTable;

	DeviceStateRenderer(final DeviceTable deviceTable) {
		this.deviceTable = deviceTable;
		// Centering is set once here, because the superclass call does not reset the alignment.
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// Selected rows keep the selection colours the superclass applied.
		if (!isSelected) {
			// "Open" is green; "Ready" and "In Use" take the table's own foreground. Any other
			// text, for example "Offline", is grey.
			setForeground("Open".equals(value) ? OPEN : "Ready".equals(value) || "In Use".equals(value) ? table.getForeground() : Color.GRAY);
		}
		TableCellBorders.setBorder(isSelected, hasFocus, this);
		return this;
	}
}
