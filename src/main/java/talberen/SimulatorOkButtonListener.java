/*
 * OK handler for AddSimulatorDialog: writes the typed name into the selected simulator's
 * DeviceInfo, then marks the dialog approved and not cancelled and disposes it.
 */
package talberen;

import com.experitest.device.DeviceElement;

import talberen.actions.ActionUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SimulatorOkButtonListener implements ActionListener {

	final AddSimulatorDialog dialog;

	SimulatorOkButtonListener(AddSimulatorDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ActionUtils.externalActionPerformed("okButton", this);
		DeviceElement deviceInfo = dialog.getSelectedElement();
		// Null when no simulator is selected, as always in edit mode; the flags are still set.
		if (deviceInfo != null) {
			deviceInfo.getDeviceInfo().setName(dialog.nameTextField.getText());
		}

		dialog.isCancel = false;
		dialog.isApproved = true;
		dialog.dispose();
	}
}
