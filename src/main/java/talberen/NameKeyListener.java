/*
 * Checks the simulator name again after every key release, so AddSimulatorDialog enables OK only
 * for a non-empty, available name.
 */
package talberen;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class NameKeyListener extends KeyAdapter {

	final AddSimulatorDialog dialog;

	NameKeyListener(AddSimulatorDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		dialog.enableDisableOkButton(dialog.nameTextField.getText());
	}
}
