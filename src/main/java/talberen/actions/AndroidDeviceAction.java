/*
 * Menu action that starts an Android device search: it checks the Android license, shows an
 * indeterminate progress dialog and runs DeviceSearchWorker in the background.
 */
package talberen.actions;

import talberen.app.controller.ApplicationController;
import talberen.ErrorDialog;
import talberen.ProgressDialog;

import com.experitest.licenseutil.LicenseManager;
import com.experitest.licenseutil.LicenseProduct;
import com.experitest.utils.Messages;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.SwingUtilities;

final class AndroidDeviceAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	AndroidDeviceAction(String name, Icon icon) {
		super(name, icon);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Without an Android license only an error is shown and no search starts.
		if (!LicenseManager.getInstance().getLicensedProducts().contains(LicenseProduct.ANDROID)) {
			new ErrorDialog().showError(Messages.getString("android.Support.Dialog.message"), Messages.getString("android.Support.Dialog.title"));

			return;
		}
		ProgressDialog progressDialog = new ProgressDialog(ApplicationController.getInstance().getFrame(), true, true);
		progressDialog.setTitle(Messages.getString("looking.For.Devices.Dialog.title"));
		progressDialog.setIndeterminate(true);

		// Showing is queued on the event thread, so this handler goes on to start the worker
		// first.
		SwingUtilities.invokeLater(() -> progressDialog.setVisible(true));

		DeviceSearchWorker op = new DeviceSearchWorker(this, progressDialog);

		op.execute();
	}
}
