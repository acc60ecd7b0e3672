/*
 * Logs the click, then shows the hint text under the info title in a modal information message
 * over the dialog.
 */
package talberen;

import com.experitest.utils.Messages;

import talberen.actions.ActionUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Tells why an https URL is to be preferred.
 */
class SecurityHintListener implements ActionListener {
	final CloudServerPropertiesDialog dialog;

	SecurityHintListener(CloudServerPropertiesDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ActionUtils.externalActionPerformed("securityHint", this);
		// Blocks until the user closes the message; no field of the dialog is read or changed.
		JOptionPane.showMessageDialog(dialog, Messages.getString("cloudServerProperties.SecurityHint.text"),
				Messages.getString("cloudServerProperties.InfoDialog.title"), JOptionPane.INFORMATION_MESSAGE);
	}
}
