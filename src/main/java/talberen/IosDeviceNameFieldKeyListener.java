/*
 * After each key release in the name field, passes the field's current text to the dialog to
 * enable or disable OK.
 */
package talberen;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class IosDeviceNameFieldKeyListener extends KeyAdapter {
	final AddIosDeviceDialog dialog;

	IosDeviceNameFieldKeyListener(AddIosDeviceDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		dialog.enableDisableOkButton(dialog.nameTextField.getText());
	}
}
