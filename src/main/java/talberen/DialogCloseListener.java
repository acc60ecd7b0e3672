/*
 * Closes InitInformationDialog as a cancel, setting isCancel before dispose, without reporting the
 * action through ActionUtils.
 */
package talberen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogCloseListener implements ActionListener {

	final InitInformationDialog dialog;

	DialogCloseListener(InitInformationDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.isCancel = true;
		dialog.dispose();
	}
}
