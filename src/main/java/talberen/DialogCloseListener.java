package talberen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogCloseListener implements ActionListener {

	final InitInformationDialog this$0;

	DialogCloseListener(InitInformationDialog initinformationdiaog) {
		this$0 = initinformationdiaog;
	}

	@Override
	public void actionPerformed(ActionEvent actionevent) {
		// Same outcome as cancel, but without the named action call.
		this$0.isCancel = true;
		this$0.dispose();
	}
}
