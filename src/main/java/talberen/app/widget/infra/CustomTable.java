package talberen.app.widget.infra;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * The application's table.
 */
public class CustomTable extends JTable {

	/**
	 * Shows the value as text, with an inner margin and a line under each row.
	 */
	public static TableCellRenderer TextAndBorderRenderer = new DefaultTableCellRenderer() {
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, new Color(0xE0E0E0)),
					BorderFactory.createEmptyBorder(2, 5, 2, 5)));
			return this;
		}
	};
}
