package talberen;

import com.experitest.licenseutil.LicenseManager;

import talberen.app.controller.ApplicationController;
import talberen.app.gui.MainFrame;

import javax.swing.SwingUtilities;

/**
 * The main application class: builds the main window on the event thread and shows it, after the
 * licence wizard when there is no licence.
 */
public class TalbeRenApp {

	public static void main(String[] args) {
		MainFrame frame = ApplicationController.getInstance().getFrame();
		frame.initComponents();
		// Queued, so the splash is painted and then hidden once the window is up.
		SwingUtilities.invokeLater(SplashScreen::hide);
		// The wizard ends the program unless a licence is applied.
		if (!LicenseManager.getInstance().isLicensed()) {
			LicenseManager.getInstance().showLicenseInformation(false);
		}
		frame.setVisible(true);
	}
}
