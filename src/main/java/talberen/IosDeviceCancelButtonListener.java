/*
 * Cancel handler of the add-iOS-device dialog: marks it cancelled and not approved, then disposes
 * it, so later reads of the two flags see a cancel.
 */
package talberen;

import talberen.actions.ActionUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class IosDeviceCancelButtonListener implements ActionListener {
	final AddIosDeviceDialog dialog;

	IosDeviceCancelButtonListener(AddIosDeviceDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ActionUtils.externalActionPerformed("cancelButton", this);
		dialog.isCancel = true;
		dialog.isApproved = false;
		dialog.dispose();
	}
}
