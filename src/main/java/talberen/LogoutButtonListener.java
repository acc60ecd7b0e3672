/*
 * On Logout, removes the cloud server keyed by the dialog's data string from CloudServerManager.
 * It then marks the dialog as logged out, clears its project view and switches it to the
 * logged-out state.
 */
package talberen;

import com.experitest.image.agent.cloudserver.CloudServerManager;
import com.experitest.utils.Messages;

import talberen.actions.ActionUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Ends the session of the dialog's login and forgets the saved login.
 */
class LogoutButtonListener implements ActionListener {
	final CloudServerPropertiesDialog dialog;

	LogoutButtonListener(CloudServerPropertiesDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ActionUtils.externalActionPerformed("logoutButton", this);
		try {
			CloudServerManager.getInstance().removeCloudServer(dialog.data.toString());
			dialog.isLogout = true;
			// The projects were the session's.
			dialog.setProjectView(null);
			dialog.setDialogAsLoggedIn(false);
		} catch (Exception ex) {
			CloudServerPropertiesDialog.log.error("Logout failed", ex);
			ErrorDialog.showError(ex.getMessage(), Messages.getString("cloudServerProperties.InfoDialog.title"), dialog);
		}
	}
}
