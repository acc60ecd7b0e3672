/*
 * Reports the radio action through ActionUtils under the name addToExistingRadio, then has the
 * SelectionPanel recompute its selection.
 */
package talberen;

import talberen.actions.ActionUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddToRadioListener implements ActionListener {

	final SelectionPanel panel;

	AddToRadioListener(SelectionPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ActionUtils.externalActionPerformed("addToExistingRadio", this);
		panel.updateSelection();
	}
}
