/*
 * Singleton action that opens the ProfileImportDialog for iOS signing profiles, centred on and
 * owned by the window the triggering event came from.
 */
package talberen;

import talberen.actions.ActionUtils;
import talberen.app.controller.ApplicationController;
import talberen.panels.ios.ProfileImportDialog;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

import com.experitest.utils.Messages;

public class IosSignConfigAction extends ActionUtils {
	/**
	 * The localized action text plus an ellipsis serves as both the name and the short
	 * description.
	 */
	private static final String IOS_SIGN_CONFIGURATION = Messages.getString("iosProfileManagement.Action.text") + "...";
	private static IosSignConfigAction action = new IosSignConfigAction(IOS_SIGN_CONFIGURATION, IOS_SIGN_CONFIGURATION);
	private String propertyName;

	public static IosSignConfigAction getInstance() {
		return action;
	}

	private IosSignConfigAction(String name, String shortDescription) {
		super(name, "iOS configuraiton");
		putValue(SHORT_DESCRIPTION, shortDescription);
	}

	@Override
	public void act(ActionEvent e) {
		Window frame = ApplicationController.getInstance().getFrame();

		// A Window source is used directly, and a Component source gives its containing window; a
		// null event, any other source, or a component outside any window falls back to the
		// application frame.
		if ((e != null) && (e.getSource() instanceof Window)) {
			frame = (Window) e.getSource();
		} else if ((e != null) && (e.getSource() instanceof Component)) {
			frame = SwingUtilities.windowForComponent((Component) e.getSource());
		}

		if (frame == null) {
			frame = ApplicationController.getInstance().getFrame();
		}

		ProfileImportDialog dialog = new ProfileImportDialog(frame);
		dialog.setLocationRelativeTo(frame);
		dialog.setVisible(true);

	}
}
