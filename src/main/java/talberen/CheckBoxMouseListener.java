package talberen;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;

class CheckBoxMouseListener extends MouseAdapter {

	final CheckBoxList list;

	CheckBoxMouseListener(CheckBoxList checkboxlist) {
		super();
		list = checkboxlist;
	}

	@Override
	public void mousePressed(MouseEvent mouseevent) {
		// -1 only for an empty list. A click below the last row maps to the last row, so the row's
		// bounds must hold the point. The box toggles on press.
		int i = list.locationToIndex(mouseevent.getPoint());
		if (i != -1 && list.getCellBounds(i, i).contains(mouseevent.getPoint())) {
			JCheckBox checkbox = (JCheckBox) list.getModel().getElementAt(i);
			checkbox.setSelected(!checkbox.isSelected());
			list.repaint();
		}
	}
}
