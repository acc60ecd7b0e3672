package talberen;

import com.experitest.image.agent.cloudserver.CloudServerConnectivityInfo;
import com.experitest.image.agent.cloudserver.CloudServerManager;
import com.experitest.image.agent.cloudserver.ConnectionStatus;
import com.experitest.talberen.CloudServerData;
import com.experitest.utils.Messages;

import talberen.actions.ActionUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingWorker;

/**
 * Logs in with what the dialog holds, in the background. A user with several projects first gets
 * the project list and logs in again with the chosen one; a login that is accepted becomes the
 * program's session and is saved for the next start, and the dialog shows it as logged in.
 */
class OkActionListener implements ActionListener {
	final CloudServerPropertiesDialog dialog;

	OkActionListener(CloudServerPropertiesDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ActionUtils.externalActionPerformed("loginButton", this);
		final CloudServerData data = new CloudServerData();
		dialog.updateData(data);
		final ProgressDialog progressDialog = new ProgressDialog(dialog, true, false);
		progressDialog.setTitle(Messages.getString("cloudServerProperties.ProgressDialog.title"));
		progressDialog.setIndeterminate(true);
		new SwingWorker<CloudServerConnectivityInfo, Void>() {
			@Override
			protected CloudServerConnectivityInfo doInBackground() {
				return CloudServerManager.getInstance().connect(data, true);
			}

			@Override
			protected void done() {
				progressDialog.dispose();
				CloudServerConnectivityInfo info;
				try {
					info = get();
				} catch (Exception ex) {
					info = new CloudServerConnectivityInfo(ConnectionStatus.NOT_CONNECTED, String.valueOf(ex.getMessage()), null, null);
				}
				if (!info.isConnected()) {
					String message = info.getErrorMessage().isEmpty() ? Messages.getString("cloudServerProperties.InfoDialog.message2") : info.getErrorMessage();
					ErrorDialog.showError(message, Messages.getString("cloudServerProperties.InfoDialog.title"), dialog);
					return;
				}
				CloudServerManager.getInstance().notifyConnected();
				dialog.setProjectView(info);
				if (info.getStatus() == ConnectionStatus.CONNECTED) {
					CloudServerManager.getInstance().saveCloudServer(data);
					dialog.data = data;
					dialog.isCancel = false;
					dialog.setDialogAsLoggedIn(true);
				}
			}
		}.execute();
		progressDialog.setVisible(true);
	}
}
