/*
 * Handles the activation dialog's OK button by marking the dialog approved and not cancelled, then
 * disposing it so the caller can read those flags.
 */
package talberen.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActivateListener implements ActionListener {
	final ActivationDialog dialog;

	ActivateListener(ActivationDialog activationDialog) {
		this.dialog = activationDialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ActionUtils.externalActionPerformed("activate.Action", this);
		dialog.isCancel = false;
		dialog.isApproved = true;
		dialog.dispose();
	}
}
