/*
 * Connects to the cloud server off the event thread, using the data copied from CloudLicensePanel,
 * and reports the result back to the panel. On success it notifies CloudServerManager and marks
 * the license as changed. It then either flags that a project must be chosen or saves the server,
 * and the panel update is queued on the event thread. On failure it queues an error dialog with
 * the server's message, or a default text when that message is empty.
 */
package talberen.license.wizard;

import com.experitest.image.agent.cloudserver.CloudServerConnectivityInfo;
import com.experitest.image.agent.cloudserver.CloudServerManager;
import com.experitest.image.agent.cloudserver.ConnectionStatus;
import com.experitest.talberen.CloudServerData;
import com.experitest.utils.Messages;

import talberen.ErrorDialog;
import talberen.ProgressDialog;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

class ConnectToCloudWorker extends SwingWorker<Void, Void> {

	/**
	 * Connects to the cloud server in a background thread.
	 */

	final CloudLicensePanel panel;
	/**
	 * The object connectToCloud just built; it is saved unchanged when no project choice is
	 * required.
	 */
	private final CloudServerData data;
	private ProgressDialog progressDialog;

	public ConnectToCloudWorker(CloudLicensePanel panel, CloudServerData data, ProgressDialog progressDialog) {
		this.panel = panel;
		this.data = data;
		this.progressDialog = progressDialog;

	}

	@Override
	protected Void doInBackground() {
		final String title = Messages.getString("cloudServerProperties.InfoDialog.title");

		CloudServerConnectivityInfo connectivityInfo = CloudServerManager.getInstance().connect(data, true);

		if (connectivityInfo.isConnected()) {
			CloudServerManager.getInstance().notifyConnected();
			panel.licenseChanged = true;
			// Saving is skipped while a project must be chosen; the reconnect with the chosen
			// project id saves it.
			if (connectivityInfo.getStatus() == ConnectionStatus.NEED_TO_SELECT_PROJECT) {
				panel.actionConnectToProject = true;
			} else {
				panel.actionConnectToProject = false;
				CloudServerManager.getInstance().saveCloudServer(data);
			}
			// The panel and the dialogs change on the event thread.
			SwingUtilities.invokeLater(() -> panel.setPanelConnectionStatus(true, data, connectivityInfo));
		} else {
			SwingUtilities.invokeLater(progressDialog::dispose);
			String failureMsg = connectivityInfo.getErrorMessage();
			if (failureMsg.equals("")) {
				failureMsg = Messages.getString("cloudServerProperties.InfoDialog.message2");
			}
			final String message = failureMsg;
			SwingUtilities.invokeLater(() -> ErrorDialog.showError(message, title, panel.parent));
		}
		return null;
	}

	@Override
	protected void done() {
		// done runs on the event thread once doInBackground returns, so the dialog is also closed
		// on success.
		progressDialog.dispose();
		super.done();
	}

}
