package talberen;

import com.experitest.device.DeviceElement;

import talberen.actions.ActionUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SimulatorOkButtonListener implements ActionListener {

	final AddSimulatorDialog this$0;

	SimulatorOkButtonListener(AddSimulatorDialog adddevicedialog) {
		this$0 = adddevicedialog;
	}

	@Override
	public void actionPerformed(ActionEvent actionevent) {
		ActionUtils.externalActionPerformed("okButton", this);
		// May create and cache the device. It is null when no simulator is selected, and then only
		// the name copy is skipped.
		DeviceElement deviceInfo = this$0.getSelectedElement();
		if (deviceInfo != null) {
			deviceInfo.getDeviceInfo().setName(this$0.nameTextField.getText());
		}

		this$0.isCancel = false;
		this$0.isApproved = true;
		this$0.dispose();
	}
}
