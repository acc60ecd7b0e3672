/*
 * Handles the wizard's cancel button: it records the action as "cancelButton", marks the wizard as
 * canceled and not approved, then disposes it.
 */
package talberen.license.wizard;

import talberen.actions.ActionUtils;

import java.awt.event.ActionListener;

class CancelButtonListener implements ActionListener {

	final LicenseWizard wizard;
	
	CancelButtonListener(LicenseWizard wizard) {
		this.wizard = wizard;
	}

	@Override
	public void actionPerformed(java.awt.event.ActionEvent evt) {
		ActionUtils.externalActionPerformed("cancelButton", this);
		wizard.isCancel = true;
		wizard.isApproved = false;
		wizard.dispose();
	}
}
