/*
 * Copy-button handler for a DevicePropertiesDialog: it reports the click and copies the selected
 * device's serial number to the clipboard.
 */
package talberen;

import talberen.actions.ActionUtils;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CopySnButtonListener implements ActionListener {
	final DevicePropertiesDialog dialog;

	CopySnButtonListener(DevicePropertiesDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Puts the selected device's serial number on the system clipboard.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		ActionUtils.externalActionPerformed("copySnButton", this);
		StringSelection serialNumber = new StringSelection(dialog.getSelectedElement().getSerialNumber());
		// StringSelection is also a ClipboardOwner, so the same object serves as both contents and
		// owner. A device must be selected, because getSelectedElement's result is used directly.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(serialNumber, serialNumber);
	}
}
