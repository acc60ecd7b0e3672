/*
 * On each key release in the device properties name field, checks the text again to enable or
 * disable OK; the release comes after the typed character is in the field.
 */
package talberen;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class NameFieldKeyListener extends KeyAdapter {
	final DevicePropertiesDialog dialog;

	NameFieldKeyListener(DevicePropertiesDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		dialog.enableDisableOkButton(dialog.nameTextField.getText());
	}
}
