package talberen;

import talberen.actions.ActionUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogCancelListener implements ActionListener {

	final InitInformationDialog this$0;

	DialogCancelListener(InitInformationDialog initinformationdiaog) {
		this$0 = initinformationdiaog;
	}

	@Override
	public void actionPerformed(ActionEvent actionevent) {
		ActionUtils.externalActionPerformed("cancelButton", this);

		// Set before dispose so code that reads isCancel after the dialog closes sees a cancel.
		this$0.isCancel = true;

		this$0.dispose();
	}
}
