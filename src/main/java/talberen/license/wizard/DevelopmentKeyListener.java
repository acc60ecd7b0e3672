/*
 * Rechecks the wizard's OK button on every key release in the developments field, so its state
 * follows the text as it is typed.
 */
package talberen.license.wizard;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class DevelopmentKeyListener extends KeyAdapter {
	final CloudLicensePanel panel;

	DevelopmentKeyListener(CloudLicensePanel panel) {
		this.panel = panel;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		panel.updateOkButton();
	}
}
