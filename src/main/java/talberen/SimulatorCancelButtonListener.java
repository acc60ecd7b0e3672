package talberen;

import talberen.actions.ActionUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SimulatorCancelButtonListener implements ActionListener {

	final AddSimulatorDialog this$0;

	SimulatorCancelButtonListener(AddSimulatorDialog adddevicedialog) {
		this$0 = adddevicedialog;
	}

	@Override
	public void actionPerformed(ActionEvent actionevent) {
		ActionUtils.externalActionPerformed("cancelButton", this);

		// Both flags are set before dispose, so callers reading them after the modal dialog
		// returns see a cancel.
		this$0.isCancel = true;
		this$0.isApproved = false;
		this$0.dispose();
	}
}
