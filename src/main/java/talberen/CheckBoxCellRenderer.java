package talberen;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * List items must themselves be JCheckBox instances; the item is styled and returned as the cell,
 * so any other value throws ClassCastException.
 */
public class CheckBoxCellRenderer implements ListCellRenderer {

	final CheckBoxList owner;

	protected CheckBoxCellRenderer(CheckBoxList owner) {
		this.owner = owner;
	}

	/**
	 * Colors, enabled state and font come from the owning list, not from the JList passed in.
	 */
	public Component renderCheckBox(JList<? extends JCheckBox> list, JCheckBox checkbox, int index, boolean isSelected, boolean cellHasFocus) {
		/* Set the color of the checkbox depending on if it's selected */
		checkbox.setBackground((isSelected) ? owner.getSelectionBackground() : owner.getBackground());
		checkbox.setForeground((isSelected) ? owner.getSelectionForeground() : owner.getForeground());
		/* Follow the enabled state and font of the owning list */
		checkbox.setEnabled(owner.isEnabled());
		checkbox.setFont(owner.getFont());
		checkbox.setFocusPainted(false);

		return checkbox;
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		return renderCheckBox(list, (JCheckBox) value, index, isSelected, cellHasFocus);
	}
}
