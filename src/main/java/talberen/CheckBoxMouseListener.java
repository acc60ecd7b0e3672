package talberen;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;

class CheckBoxMouseListener extends MouseAdapter {

	final CheckBoxList list;

	CheckBoxMouseListener(CheckBoxList list) {
		super();
		this.list = list;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// -1 only for an empty list. A click below the last row maps to the last row, so the row's
		// bounds must hold the point. The box toggles on press.
		int index = list.locationToIndex(e.getPoint());
		if (index != -1 && list.getCellBounds(index, index).contains(e.getPoint())) {
			JCheckBox checkbox = (JCheckBox) list.getModel().getElementAt(index);
			checkbox.setSelected(!checkbox.isSelected());
			list.repaint();
		}
	}
}
