/*
 * Activates a chosen license file off the event thread while an indeterminate progress dialog with
 * its cancel control hidden is shown, and reports the outcome in the import panel's filename
 * label. ImportLicensePanel creates it with the selected source and the target license path, then
 * calls execute. doInBackground points LicenseActivator at the target file, activates from the
 * source, and appends an activated or failed suffix to the label. A canceled registration shows an
 * info dialog, and any other exception shows an error dialog with its message. Every path returns
 * null.
 */
package talberen.license.wizard;

import com.experitest.talberen.ErrorHandler;
import com.experitest.licenseutil.LicenseActivator;
import com.experitest.licenseutil.RegistrationCanceled;
import com.experitest.utils.Messages;

import talberen.ErrorDialog;
import talberen.ProgressDialog;

import java.io.File;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

class ActivateLicenseWorker extends SwingWorker<Object, Object> {
	/**
	 * This class will perform the actual license activation logic in a
	 * background thread
	 *
	 */

	final ImportLicensePanel panel;

	/**
	 * File the user picked in the chooser; it is only read here, as the activation source.
	 */
	private File sourceFile;
	/**
	 * Path under the data directory that LicenseActivator is given as its license file before
	 * activation.
	 */
	private final File licenseFile;

	public ActivateLicenseWorker(ImportLicensePanel panel, File sourceFile, File licFile) {
		this.panel = panel;
		this.sourceFile = sourceFile;
		this.licenseFile = licFile;
	}

	@Override
	protected Object doInBackground() {

		// Do actual license activation
		final ProgressDialog progressDialog = new ProgressDialog(panel.parent, true, false);
		progressDialog.setTitle(Messages.getString("languageSelection.ProgressDialog.title"));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelInvisible();

		SwingUtilities.invokeLater(() -> progressDialog.setVisible(true));

		try {
			// The target is set before the existence check. If the source has disappeared, the
			// method returns without touching the label, so it keeps the "(activating...)" text
			// set by importLicense.
			LicenseActivator.setLicenseFile(licenseFile);
			if (sourceFile.exists() == false) {
				return null;
			}
			LicenseActivator.getInstance().activate(sourceFile);
			panel.filename.setText(sourceFile.getName() + " (activated)");
		} catch (RegistrationCanceled ex) {
			ErrorHandler.getInstance().handleException(ex);
			ErrorDialog.showInfo(
					Messages.getString("licenseInformation.InfoDialog.message"),
					Messages.getString("licenseInformation.InfoDialog.title"));
			panel.filename.setText(sourceFile.getName() + " (failed to activate)");
			return null;
		} catch (Exception ex) {
			ErrorHandler.getInstance().handleException(ex);
			ErrorDialog error = new ErrorDialog();
			error.showError(
					Messages.getString("licenseInformation.ErrorDialog.message", ex.getMessage()),
					Messages.getString("licenseInformation.ErrorDialog.title"));
			panel.filename.setText(sourceFile.getName() + " (failed to activate)");
			return null;
		} finally {
			// Queued after the setVisible above, so a quick failure cannot leave the dialog open.
			SwingUtilities.invokeLater(progressDialog::dispose);
		}

		return null;
	}

}
