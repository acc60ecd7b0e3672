package talberen;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Login is possible once both user name and password are typed; another user name drops the
 * previous user's project list.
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

	@Override
	public void keyTyped(KeyEvent e) {
		if (e.getSource() == dialog.userTextField) {
			dialog.setProjectView(null);
		}
	}
}
