package talberen;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Login is possible once both user name and password are typed.
 */
class UserFieldKeyListener extends KeyAdapter {
	final CloudServerPropertiesDialog dialog;

	UserFieldKeyListener(CloudServerPropertiesDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		dialog.okButton.setEnabled(!dialog.userTextField.getText().isEmpty() && dialog.passwordField.getPassword().length != 0);
	}
}
