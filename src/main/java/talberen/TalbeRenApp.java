package talberen;

import com.experitest.image.agent.cloudserver.CloudServerManager;
import com.experitest.image.agent.cloudserver.CloudServerUtils;
import com.experitest.licenseutil.LicenseManager;
import com.install4j.api.launcher.StartupNotification;

import talberen.app.controller.ApplicationController;
import talberen.app.gui.MainFrame;

import javax.swing.SwingUtilities;

/**
 * The main application class: builds the main window on the event thread and shows it, after the
 * licence wizard when there is no licence. A cloud licence first asks for the cloud login when
 * nobody is logged in, and is decided again after it. URI commands, given to this start or handed
 * on by later ones, go to the UriSchemaHandler.
 */
public class TalbeRenApp {

	public static void main(String[] args) {
		UriSchemaHandler uriSchemaHandler = new UriSchemaHandler();
		StartupNotification.registerStartupListener(uriSchemaHandler);
		MainFrame frame = ApplicationController.getInstance().getFrame();
		frame.initComponents();
		// Queued, so the splash is painted and then hidden once the window is up.
		SwingUtilities.invokeLater(SplashScreen::hide);
		if (LicenseManager.getInstance().isCloudLicense() && !CloudServerManager.getInstance().isConnectedToCloudServer()) {
			new CloudServerPropertiesDialog(new CloudServerUtils().getDefaultCloudServer(), null, true).setVisible(true);
			LicenseManager.getInstance().handleCloudLogin();
		}
		// The wizard ends the program unless a licence is applied.
		if (!LicenseManager.getInstance().isLicensed()) {
			LicenseManager.getInstance().showLicenseInformation(false);
		}
		frame.setVisible(true);
		if (args.length > 0) {
			uriSchemaHandler.startupPerformed(String.join(" ", args));
		}
	}
}
