/*
 * JList of JCheckBox items that draws each box with CheckBoxCellRenderer and toggles it on mouse
 * press through CheckBoxMouseListener, with at most one row selected at a time.
 */
package talberen;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class CheckBoxList extends JList<JCheckBox> {

	protected static Border noFocusBorder = new EmptyBorder(1, 1,
			1, 1);

	public CheckBoxList() {
		super();
		setCellRenderer(new CheckBoxCellRenderer(this));
		addMouseListener(new CheckBoxMouseListener(this));
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}

	public CheckBoxList(ListModel<JCheckBox> model) {
		this();
		setModel(model);
	}
}
