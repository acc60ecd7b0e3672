package talberen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeviceSelectionListener implements ActionListener {
	final DevicePropertiesDialog dialog;

	DeviceSelectionListener(DevicePropertiesDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Shows the newly chosen device with the name proposed for it.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.initDeviceProperties();
		dialog.setDeviceName(dialog.devsInfos.get(dialog.deviceListCombo.getSelectedIndex()).getMiddle());
		dialog.enableDisableOkButton(dialog.getDeviceName());
	}
}
