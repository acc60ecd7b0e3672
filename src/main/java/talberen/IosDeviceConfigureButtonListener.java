/*
 * Reports the configure press, then opens a DeviceSettingsDialog owned by the add-iOS-device
 * dialog and given its currently selected element.
 */
package talberen;

import talberen.actions.ActionUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class IosDeviceConfigureButtonListener implements ActionListener {
	final AddIosDeviceDialog dialog;

	IosDeviceConfigureButtonListener(AddIosDeviceDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Opens the advanced connectivity settings of the selected device.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		ActionUtils.externalActionPerformed("configureButton", this);
		new DeviceSettingsDialog(dialog, dialog.getSelectedElement()).setVisible(true);
	}
}
