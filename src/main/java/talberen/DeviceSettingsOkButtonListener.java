/*
 * OK handler for the device settings dialog: reports the action to ActionUtils as okButton, then
 * lets the dialog write its settings and close.
 */
package talberen;

import talberen.actions.ActionUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeviceSettingsOkButtonListener implements ActionListener {
	final DeviceSettingsDialog dialog;

	DeviceSettingsOkButtonListener(DeviceSettingsDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent evt) {
		ActionUtils.externalActionPerformed("okButton", this);

		dialog.okButtonActionPerformed();
	}  
}
