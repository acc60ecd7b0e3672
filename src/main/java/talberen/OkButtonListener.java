/*
 * Closes the agents configuration dialog on OK; when the license manager reports a valid license
 * it also makes the main application frame visible.
 */
package talberen;

import com.experitest.licenseutil.LicenseManager;
import talberen.actions.ActionUtils;
import talberen.app.controller.ApplicationController;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * 
 * Ok Button listener
 * 
 */
class OkButtonListener implements ActionListener {
	// Dialog panel
	final AgentsConfigDialog panel;

	// CTOR
	OkButtonListener(AgentsConfigDialog panel) {
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		ActionUtils.externalActionPerformed("okButton", this);

		if (LicenseManager.getInstance().isLicensed()) {
			panel.dispose();
			ApplicationController.getInstance().getFrame().setVisible(true);
		} else {
			panel.dispose();
		}
	}
}
