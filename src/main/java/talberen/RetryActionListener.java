/*
 * Logs the click, sets the dialog's retry flag and closes it. The flag is set before dispose, so a
 * caller resuming after the modal dialog sees retry as true.
 */
package talberen;

import talberen.actions.ActionUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RetryActionListener implements ActionListener {
	final DotNetErrorDialog dialog;

	RetryActionListener(DotNetErrorDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ActionUtils.externalActionPerformed("retryButton", this);
		dialog.retry = true;
		dialog.dispose();
	}
}
