/*
 * Menu action that starts an iOS device search: after the license and iTunes checks, it shows an
 * indeterminate progress dialog and runs IOSHostSearchWorker.
 */
package talberen.actions;

import talberen.app.controller.ApplicationController;
import talberen.ErrorDialog;
import talberen.ITunesWarningDialog;
import talberen.ProgressDialog;

import com.experitest.licenseutil.LicenseManager;
import com.experitest.licenseutil.LicenseProduct;
import com.experitest.utils.Messages;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

final class IOSDeviceAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	IOSDeviceAction(String name) {
		super(name);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Without an iPhone license only an error is shown and no search starts.
		if (!LicenseManager.getInstance().getLicensedProducts().contains(LicenseProduct.IPHONE)) {
			new ErrorDialog().showError(Messages.getString("ios.Support.Dialog.message"), Messages.getString("ios.Support.Dialog.title"));

			return;
		}
		// On Windows, when neither the process check nor the port probe finds iTunes and the
		// warning for this key is not suppressed, the warning is shown and the search is skipped;
		// on other systems this check never blocks.
		if ((AddDeviceAction.isWindows()) && (!AddDeviceAction.areITunesRunning()) && (ITunesWarningDialog.shouldShowDialog("itunes.warning.message"))) {
			ITunesWarningDialog iTunesWarningDialog = new ITunesWarningDialog(ApplicationController.getInstance().getFrame(), true, Messages.getString("ios.noITunes.Dialog.title"),
					Messages.getString("ios.noITunes.Dialog.message"), "itunes.warning.message");

			iTunesWarningDialog.setLocationRelativeTo(ApplicationController.getInstance().getFrame());
			iTunesWarningDialog.setVisible(true);

			return;
		}
		ProgressDialog progressDialog = new ProgressDialog(ApplicationController.getInstance().getFrame(), true, true);

		progressDialog.setTitle(Messages.getString("looking.For.Devices.Dialog.title"));

		progressDialog.setIndeterminate(true);
		// Queued so that the worker below starts before the progress dialog appears.
		SwingUtilities.invokeLater(new ShowDialogRunnable(this, progressDialog));

		IOSHostSearchWorker op = new IOSHostSearchWorker(this, progressDialog);
		op.execute();
	}
}
