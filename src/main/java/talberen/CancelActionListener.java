/*
 * Cancel-button handler for a DotNetErrorDialog: it reports the click, sets the dialog's cancel
 * field and closes the dialog.
 */
package talberen;

import talberen.actions.ActionUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener implements ActionListener {
	final DotNetErrorDialog dialog;

	CancelActionListener(DotNetErrorDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ActionUtils.externalActionPerformed("cancelButton", this);
		// Set before dispose, so code that reads the flag after the dialog closes sees the cancel.
		dialog.cancel = true;
		dialog.dispose();
	}
}
