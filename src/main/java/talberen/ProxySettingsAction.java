package talberen;

import talberen.actions.ActionUtils;

import com.experitest.utils.Messages;

import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;

/**
 * Opens the proxy settings dialog over the active window. Unless turned off for one use, a saved
 * change is followed by a note that it takes effect after a restart.
 */
public class ProxySettingsAction extends ActionUtils {
	private static ProxySettingsAction action = new ProxySettingsAction();
	private boolean showMessage = true;

	public static ProxySettingsAction getInstance() {
		return action;
	}

	private ProxySettingsAction() {
		super(Messages.getString("proxySettings.Action.text"), "ProxySettingsAction");
		putValue(SHORT_DESCRIPTION, getName());
	}

	public void setShowMessage(boolean showMessage) {
		this.showMessage = showMessage;
	}

	@Override
	public void act(ActionEvent e) {
		ProxySettingsDialog dialog = new ProxySettingsDialog(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow());
		dialog.setVisible(true);
		if (dialog.isApproved && showMessage) {
			ErrorDialog.showInfo(Messages.getString("proxySettings.Dialog.message"), dialog.getTitle());
		}
		showMessage = true;
	}
}
