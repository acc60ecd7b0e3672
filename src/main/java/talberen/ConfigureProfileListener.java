package talberen;

import talberen.actions.ActionUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfigureProfileListener implements ActionListener {
	final AddIosDeviceDialog dialog;

	ConfigureProfileListener(AddIosDeviceDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Lets the user provide a profile for the selected device, then checks for it again, this
	 * time reporting a failure.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		ActionUtils.externalActionPerformed("configureProfileButton", this);
		String serialNumber = (String) dialog.snCombobox.getSelectedItem();
		dialog.showConfigureProfileDialog(serialNumber);
		dialog.obtainProvisionProfile(serialNumber, false);
	}
}
