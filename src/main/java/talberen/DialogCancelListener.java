/*
 * Cancel handler for InitInformationDialog: reports the click as cancelButton, sets isCancel so
 * callers see a cancel, and disposes the dialog.
 */
package talberen;

import talberen.actions.ActionUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogCancelListener implements ActionListener {

	final InitInformationDialog dialog;

	DialogCancelListener(InitInformationDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ActionUtils.externalActionPerformed("cancelButton", this);

		dialog.isCancel = true;

		dialog.dispose();
	}
}
