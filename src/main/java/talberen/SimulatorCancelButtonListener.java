/*
 * Cancel handler for AddSimulatorDialog: reports the click, sets isCancel and clears isApproved,
 * then disposes the dialog so the caller reads it as rejected.
 */
package talberen;

import talberen.actions.ActionUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SimulatorCancelButtonListener implements ActionListener {

	final AddSimulatorDialog dialog;

	SimulatorCancelButtonListener(AddSimulatorDialog dialog) {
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
