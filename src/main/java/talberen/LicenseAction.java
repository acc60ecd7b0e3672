/*
 * Singleton action, enabled at creation, that shows license information through LicenseManager;
 * its short description is its own localized name.
 */
package talberen;

import talberen.actions.ActionUtils;

import com.experitest.licenseutil.LicenseManager;
import com.experitest.utils.Messages;

import java.awt.event.ActionEvent;

public class LicenseAction extends ActionUtils {

	private static LicenseAction action = new LicenseAction();

	public static LicenseAction getInstance() {
		return action;
	}

	private LicenseAction() {
		super(Messages.getString("license.Information.Action.text"), "LicenseAction");
		putValue(SHORT_DESCRIPTION, getName());
		setEnabled(true);
	}

	@Override
	public void act(ActionEvent e) {
		LicenseManager.getInstance().showLicenseInformation(false);
	}
}
