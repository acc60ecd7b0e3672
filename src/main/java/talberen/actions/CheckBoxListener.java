/*
 * Re-runs the activation dialog's full field validation whenever any platform checkbox is clicked,
 * after passing its action key to ActionUtils.
 */
package talberen.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckBoxListener implements ActionListener {
	final ActivationDialog dialog;

	CheckBoxListener(ActivationDialog activationDialog) {
		this.dialog = activationDialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ActionUtils.externalActionPerformed("validate Fields", this);
		dialog.validateFields();
	}
}
