package talberen;

import com.experitest.image.agent.cloudserver.CloudServerUtils;

import talberen.app.controller.ApplicationController;

/**
 * Shows the cloud login dialog on its own, with the saved login. Once it is closed, the main
 * window that owns it, never shown, goes too, and so the program ends.
 */
class MainDialogRunner implements Runnable {

	@Override
	public void run() {
		new CloudServerPropertiesDialog(new CloudServerUtils().getDefaultCloudServer(), null).setVisible(true);
		ApplicationController.getInstance().getFrame().dispose();
	}
}
