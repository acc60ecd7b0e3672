/*
 * Handles the cloud page's connect button, which either connects or disconnects depending on the
 * panel's flags. When actionConnect or actionConnectToProject is set, it delegates to
 * connectToCloud. Otherwise it disconnects: under a cloud license it marks the license as changed
 * and stops a running agent, then shows a progress dialog and starts DisconnectFromCloudWorker
 * with the string form of the panel's server data.
 */
package talberen.license.wizard;

import com.experitest.image.agent.AgentManager;
import com.experitest.licenseutil.LicenseManager;
import com.experitest.utils.Messages;

import talberen.actions.ActionUtils;
import talberen.ProgressDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class ConnectButtonListener implements ActionListener {

	final CloudLicensePanel panel;

	ConnectButtonListener(CloudLicensePanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ActionUtils.externalActionPerformed("connectButton", this);
		// A pending project choice also takes this branch, so the press reconnects with the
		// selected project instead of disconnecting.
		if (panel.actionConnect || panel.actionConnectToProject) {
			panel.connectToCloud();
		}

		else {
			if (LicenseManager.getInstance().isCloudLicense()) {
				panel.licenseChanged = true;
				if (AgentManager.getInstance().isRunning()) {
					AgentManager.getInstance().stop();
				}

			}

			final ProgressDialog progressDialog = new ProgressDialog(panel.parent, true, false);
			progressDialog.setTitle(Messages.getString("cloudServerProperties.ProgressDialog.title2"));
			progressDialog.setIndeterminate(true);

			SwingUtilities.invokeLater(() -> progressDialog.setVisible(true));
			// execute action
			new DisconnectFromCloudWorker(panel, panel.data.toString(), progressDialog).execute();
		}

	}

}
