/*
 * A renderer for the device column, which DeviceTableModel fills with Device objects.
 */
package talberen.panels;

import com.experitest.device.Device;

import talberen.app.widget.infra.TableCellBorders;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a device by its name.
 */
class DeviceNameRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	final DeviceTable deviceTable;

	DeviceNameRenderer(final DeviceTable deviceTable) {
		this.deviceTable = deviceTable;
	}

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
		// The value must be a Device. Its device info's toString is passed as the text, so the
		// default label shows that rather than the device object.
		super.getTableCellRendererComponent(table, ((Device) value).getDeviceInfo().toString(), isSelected, hasFocus, row, column);
		// Replaces the border the superclass set with the shared row line, margin and focus frame.
		TableCellBorders.setBorder(isSelected, hasFocus, this);
		return this;
	}
}
