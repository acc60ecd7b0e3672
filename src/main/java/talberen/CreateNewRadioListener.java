/*
 * Reports the radio action through ActionUtils under the name createNewRadio, then has the
 * SelectionPanel recompute its selection.
 */
package talberen;

import talberen.actions.ActionUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CreateNewRadioListener implements ActionListener {

	final SelectionPanel panel;

	CreateNewRadioListener(SelectionPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ActionUtils.externalActionPerformed("createNewRadio", this);
		panel.updateSelection();
	}
}
