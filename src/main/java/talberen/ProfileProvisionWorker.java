package talberen;

import com.experitest.device.ios.profile.ProfileManager;
import com.experitest.utils.Messages;

import javax.swing.SwingWorker;

/**
 * Enables non-instrumented mode for a device in the background, which needs an installed
 * provisioning profile that lists it, and tells the dialog whether there is one.
 */
class ProfileProvisionWorker extends SwingWorker<Void, Void> {
	final AddIosDeviceDialog dialog;
	final String serialNumber;
	final boolean silent;
	final ProgressDialog progressDialog;
	/** Why no profile could be enabled; null when one was. */
	private String failure;

	ProfileProvisionWorker(AddIosDeviceDialog dialog, String selectedSerialNumber, String serialNumber, boolean silent, ProgressDialog progressDialog) {
		this.dialog = dialog;
		this.serialNumber = serialNumber;
		this.silent = silent;
		this.progressDialog = progressDialog;
	}

	@Override
	protected Void doInBackground() {
		try {
			ProfileManager.getInstance().setProfileEnabled(serialNumber, true);
		} catch (Exception e) {
			dialog._log.info("No profile for " + serialNumber + ": " + e.getMessage());
			failure = e.getMessage();
		}
		return null;
	}

	/**
	 * A failure is shown to the user only when the check is not silent.
	 */
	@Override
	protected void done() {
		dialog.hasProfile = failure == null;
		dialog.enableDisableOkButton(dialog.nameTextField.getText());
		progressDialog.dispose();
		if (!silent && failure != null) {
			ErrorDialog.showError(failure, Messages.getString("iphoneAdd.Profile.error.title"), dialog);
		}
	}
}
