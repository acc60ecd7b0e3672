/*
 * OK-button handler for a DevicePropertiesDialog: it reports the click, saves the default
 * orientation, marks the dialog approved and closes it.
 */
package talberen;

import talberen.actions.ActionUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DevicePropertiesOkButtonListener implements ActionListener {
	final DevicePropertiesDialog dialog;

	DevicePropertiesOkButtonListener(DevicePropertiesDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Saves the chosen orientation and closes the dialog as approved.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		ActionUtils.externalActionPerformed("okButton", this);
		// Saved before dispose so the orientation is stored by the time the caller sees the
		// approval.
		dialog.setDefaultDeviceOrientation();
		dialog.isCancel = false;
		dialog.isApproved = true;
		dialog.dispose();
	}
}
