/*
 * Handles the activation dialog's Cancel button by marking it cancelled and not approved, then
 * disposing it so the caller sees the declined result.
 */
package talberen.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener implements ActionListener {
	final ActivationDialog dialog;

	CancelListener(ActivationDialog activationDialog) {
		this.dialog = activationDialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ActionUtils.externalActionPerformed("cancel.Action", this);
		dialog.isCancel = true;
		dialog.isApproved = false;
		dialog.dispose();
	}
}
