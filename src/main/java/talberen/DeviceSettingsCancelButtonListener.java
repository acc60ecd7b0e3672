/*
 * Cancel handler for the device settings dialog: reports the action to ActionUtils as
 * cancelButton, then disposes the dialog without writing any setting.
 */
package talberen;

import talberen.actions.ActionUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeviceSettingsCancelButtonListener implements ActionListener {
	final DeviceSettingsDialog dialog;

	DeviceSettingsCancelButtonListener(DeviceSettingsDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent evt) {
		ActionUtils.externalActionPerformed("cancelButton", this);

		dialog.dispose();
	}
}
