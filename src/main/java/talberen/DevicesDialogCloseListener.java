/*
 * Close button handler of the devices dialog: reports the press as closeButton through
 * ActionUtils, then disposes the dialog.
 */
package talberen;

import talberen.actions.ActionUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DevicesDialogCloseListener implements ActionListener {
	final DevicesDialog dialog;

	DevicesDialogCloseListener(DevicesDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ActionUtils.externalActionPerformed("closeButton", this);
		dialog.dispose();
	}
}
