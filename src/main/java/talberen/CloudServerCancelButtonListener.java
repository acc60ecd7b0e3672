/*
 * Cancel-button handler for a CloudServerPropertiesDialog: it reports the click, marks the dialog
 * cancelled and closes it.
 */
package talberen;

import talberen.actions.ActionUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloudServerCancelButtonListener implements ActionListener {
	final CloudServerPropertiesDialog dialog;

	CloudServerCancelButtonListener(CloudServerPropertiesDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ActionUtils.externalActionPerformed("cancelButton", this);
		// Only isCancel changes; isApproved keeps whatever value it had.
		dialog.isCancel = true;
		dialog.dispose();
	}
}
