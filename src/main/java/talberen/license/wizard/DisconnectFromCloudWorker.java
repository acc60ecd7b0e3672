/*
 * Removes the given cloud server in a background thread and switches the panel to its disconnected
 * state, clearing any pending project choice. If the removal throws, it closes the progress
 * dialog, logs the exception and shows its message in an error dialog. done closes the dialog in
 * either case.
 */
package talberen.license.wizard;

import com.experitest.image.agent.cloudserver.CloudServerManager;

import talberen.ErrorDialog;
import talberen.ProgressDialog;

import javax.swing.SwingWorker;

class DisconnectFromCloudWorker extends SwingWorker<Void, Void> {

	final CloudLicensePanel panel;
	private ProgressDialog progressDialog;
	private String server;

	public DisconnectFromCloudWorker(CloudLicensePanel panel, String server, ProgressDialog progressDialog) {
		this.panel = panel;
		this.progressDialog = progressDialog;
		this.server = server;
	}

	@Override
	protected Void doInBackground() {
		try {
			CloudServerManager.getInstance().removeCloudServer(server);
			panel.actionConnectToProject = false;
			panel.setPanelConnectionStatus(false, null, null);

		} catch (Exception e) {
			progressDialog.dispose();
			CloudLicensePanel._log.error("Exception during cloud server removal.", e);
			ErrorDialog error = new ErrorDialog();
			error.showError(e.getMessage(), "Error");
		}
		return null;
	}

	@Override
	protected void done() {
		progressDialog.dispose();
	}

}
