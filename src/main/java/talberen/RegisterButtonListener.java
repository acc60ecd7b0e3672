/*
 * Logs the click, then has the browser launcher open the dialog's URL field text with /register
 * appended.
 */
package talberen;

import com.experitest.talberen.web.BrowserLauncher;

import talberen.actions.ActionUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the public cloud's registration page in the browser.
 */
class RegisterButtonListener implements ActionListener {
	final CloudServerPropertiesDialog dialog;

	RegisterButtonListener(CloudServerPropertiesDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ActionUtils.externalActionPerformed("registerButton", this);
		try {
			BrowserLauncher.openURL(dialog.urlTextField.getText() + "/register");
		} catch (Exception ex) {
			// The failure is only logged; the user sees no message.
			CloudServerPropertiesDialog.log.error("Cannot open the registration page", ex);
		}
	}
}
