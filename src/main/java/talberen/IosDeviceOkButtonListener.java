/*
 * OK handler of the add-iOS-device dialog: sets approved and clears cancelled, the reverse of the
 * cancel handler, then disposes the dialog.
 */
package talberen;

import talberen.actions.ActionUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class IosDeviceOkButtonListener implements ActionListener {
	final AddIosDeviceDialog dialog;

	IosDeviceOkButtonListener(AddIosDeviceDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ActionUtils.externalActionPerformed("okButton", this);
		dialog.isCancel = false;
		dialog.isApproved = true;
		dialog.dispose();
	}
}
