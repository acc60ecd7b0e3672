package talberen;

import com.experitest.image.agent.cloudserver.CloudServerUtils;

/**
 * Shows the cloud login dialog on its own, with the saved login.
 */
class MainDialogRunner implements Runnable {

	@Override
	public void run() {
		new CloudServerPropertiesDialog(new CloudServerUtils().getDefaultCloudServer(), null).setVisible(true);
	}
}
