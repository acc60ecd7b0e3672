/*
 * Handles the test button of the cloud server properties dialog. It logs the click, copies the
 * dialog's current fields into a fresh CloudServerData, and asks CloudServerManager to connect
 * with it. The outcome is shown over the dialog under one shared title: an information message on
 * success, or the connectivity info's own error text on failure.
 */
package talberen;

import com.experitest.image.agent.cloudserver.CloudServerConnectivityInfo;
import com.experitest.image.agent.cloudserver.CloudServerManager;
import com.experitest.talberen.CloudServerData;
import com.experitest.utils.Messages;

import talberen.actions.ActionUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Tries a login with what the dialog holds, without making it the program's session, and tells
 * how it went.
 */
class TestButtonListener implements ActionListener {
	final CloudServerPropertiesDialog dialog;

	TestButtonListener(CloudServerPropertiesDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ActionUtils.externalActionPerformed("testButton", this);
		// A new object filled by updateData, so the attempt uses exactly what the dialog holds at
		// the moment of the click.
		CloudServerData data = new CloudServerData();
		dialog.updateData(data);
		CloudServerConnectivityInfo info = CloudServerManager.getInstance().connect(data, false);
		String title = Messages.getString("cloudServerProperties.InfoDialog.title");
		if (info.isConnected()) {
			JOptionPane.showMessageDialog(dialog, Messages.getString("cloudServerProperties.InfoDialog.message1"), title, JOptionPane.INFORMATION_MESSAGE);
		} else {
			ErrorDialog.showError(info.getErrorMessage(), title, dialog);
		}
	}
}
