/*
 * Handles the wizard's OK button: it records the action as "okButton" and moves the wizard on by
 * calling next.
 */
package talberen.license.wizard;

import talberen.actions.ActionUtils;

import java.awt.event.ActionListener;

class OkButtonListener implements ActionListener {
	
	final LicenseWizard wizard;
	
	OkButtonListener(LicenseWizard wizard) {
		this.wizard = wizard;
	}
	
	@Override
	public void actionPerformed(java.awt.event.ActionEvent evt) {
		ActionUtils.externalActionPerformed("okButton", this);
		wizard.next();
	}
}
