package talberen.app.widget.infra;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * The borders of the application's table cells: a line under each row, and the focus frame on the
 * focused cell.
 */
public class TableCellBorders {
	private static final Border ROW = BorderFactory.createMatteBorder(0, 0, 1, 0, new Color(0xE0E0E0));
	private static final Border MARGIN = BorderFactory.createEmptyBorder(2, 5, 2, 5);

	public static void setBorder(boolean isSelected, boolean hasFocus, JComponent cell) {
		Border focus = hasFocus ? UIManager.getBorder(isSelected ? "Table.focusSelectedCellHighlightBorder" : "Table.focusCellHighlightBorder") : null;
		cell.setBorder(BorderFactory.createCompoundBorder(ROW, focus != null ? BorderFactory.createCompoundBorder(focus, MARGIN) : MARGIN));
	}
}
