/*
 * Renders table cells that hold an ImageIcon as an icon with no text, and any other value as its
 * String.valueOf text with no icon. Every cell is centred, and its background and border follow
 * the selection and focus state.
 */
package talberen.panels;

import talberen.app.widget.infra.TableCellBorders;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

class DeviceCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 6413308995477065615L;

	final DeviceTable deviceTable;

	DeviceCellRenderer(final DeviceTable deviceTable){
		super();
		this.deviceTable = deviceTable;
	}

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
		// The background is set on every call because one renderer component is reused for every
		// cell it paints.
		if (isSelected) {
			setBackground(table.getSelectionBackground());
		} else {
			setBackground(table.getBackground());
		}

		if ((value != null) && (value instanceof ImageIcon)) {
			setIcon((ImageIcon) value);
			setHorizontalAlignment(SwingConstants.LEFT);
			setText(null);
		} else {
			// A null value takes this branch and shows as the text "null".
			setText(String.valueOf(value));
			setIcon(null);
		}
		setHorizontalAlignment(SwingConstants.CENTER);
		TableCellBorders.setBorder(isSelected, hasFocus, this);
		return this;
	}

}
