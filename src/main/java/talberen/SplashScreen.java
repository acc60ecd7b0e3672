/*
 * Shows an undecorated, non-modal splash window with a product image, a status message and the
 * version, through one static instance. showSplash picks the image from ProductInfo edition flags,
 * sets the system look and feel, and queues the message on the event dispatch thread, where
 * setMessage builds the dialog on its first call; hide closes the dialog and drops the instance.
 */
package talberen;

import com.experitest.product.ProductInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.apache.log4j.Logger;

/**
 * Class that is responsible for showing splash screen while the application is loading.
 */
public class SplashScreen {

	private static final Logger logger = Logger.getLogger(SplashScreen.class);

	private String resourcePath;
	private JDialog dialog;
	/**
	 * Shared by showSplash, the queued message task and hide; null means no splash is active.
	 */
	private static SplashScreen instance;
	private JLabel messageLabel;

	public SplashScreen(String resourcePath) {
		this.resourcePath = resourcePath;
	}

	/**
	 * Hides the splash screen.
	 */
	public static void hide() {
		if (instance != null) {
			instance.closeDialog();
		}

		instance = null;
	}

	protected void closeDialog() {
		// No dialog yet when hide() comes before the queued first message.
		if (dialog != null) {
			dialog.setVisible(false);
			dialog.dispose();
		}
	}

	/**
	 * Shows message on screen.
	 */
	protected void setMessage(final String message) {
		// The first call builds and shows the dialog; later calls only change the label text.
		if (dialog == null) {
			createDialog(message);
		} else {
			messageLabel.setText(message);
		}
	}

	private void createDialog(String message) {
		dialog = new JDialog((Frame) null);
		dialog.setModal(false);
		dialog.setUndecorated(true);
		dialog.setLayout(new BorderLayout());

		URL imgURL = SplashScreen.class.getResource(resourcePath);

		ImageIcon ico = new ImageIcon(imgURL);
		JLabel splashImageLbl = new JLabel(ico);
		// The image label becomes the content pane and then gets a GridBagLayout, so the text
		// labels are drawn over the image.
		dialog.setContentPane(splashImageLbl);
		dialog.setLayout(new GridBagLayout());

		GridBagConstraints cons = new GridBagConstraints();
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.gridx = 1;
		cons.gridy = 1;
		cons.weightx = 1;
		cons.weighty = 8;
		// Empty filler on row 1; its weighty of 8 against row 2's 2 pushes the text toward the
		// bottom.
		dialog.add(new JLabel(), cons);

		messageLabel = new JLabel(message);
		messageLabel.setForeground(Color.BLACK);
		messageLabel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 50));

		// The constraints object is reused, so fill stays horizontal; the message sits lower left
		// in column 1 and the version lower right in column 2, sharing spare width 7 to 3.
		cons.anchor = GridBagConstraints.SOUTHWEST;
		cons.gridx = 1;
		cons.gridy = 2;
		cons.weightx = 7;
		cons.weighty = 2;
		dialog.add(messageLabel, cons);

		JLabel version = new JLabel("Version " + ProductInfo.getVersion());
		version.setForeground(Color.BLACK);

		cons.anchor = GridBagConstraints.SOUTHEAST;
		cons.gridx = 2;
		cons.gridy = 2;
		cons.weightx = 3;
		cons.weighty = 2;
		dialog.add(version, cons);

		dialog.pack();
		dialog.setLocationRelativeTo(null);
		dialog.setVisible(true);
		dialog.setAlwaysOnTop(true);
	}

	/**
	 * Shows the splash screen.
	 */
	public static void showSplash() {
		final String message = "Loading, please wait...";

		if (instance == null) {
			logger.debug("Initializing intermediate splash screen");
			String imgPath;
			try {

				// noSplash, or an edition with no image, returns with instance still null, so a
				// later call checks again.
				if (ProductInfo.noSplash) {
					return;
				} else if (ProductInfo.genericEdition) {
					imgPath = "/talberen/resources/splash.jpg";
				} else if (ProductInfo.enterprise && !ProductInfo.appium) {
					imgPath = "/talberen/resources/enterprise_splash.png";
				} else if (ProductInfo.enterprise && ProductInfo.appium) {
					imgPath = "/talberen/resources/Experitest_Splash_Appium.png";
				} else {
					return;
				}

				// Look and feel is set before any splash component is built; its failures are
				// rethrown unchecked.
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
				instance = new SplashScreen(imgPath);
			} catch (final ClassNotFoundException | UnsupportedLookAndFeelException
					| IllegalAccessException | InstantiationException e) {
				throw new RuntimeException(e);
			}
		}

		// Dialog creation and text changes run on the event dispatch thread. A repeat call only
		// resets the message, and none is shown once hide() has run.
		SwingUtilities.invokeLater(() -> {
			if (instance != null) {
				instance.setMessage(message);
			}
		});
	}
}
