/*
 * Menu action that starts an iOS simulator search: it requires the iPhone license, shows an
 * indeterminate progress dialog and hands the search to SimulatorSearchWorker.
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
import javax.swing.SwingUtilities;

final class SimulatorAction extends AbstractAction {
	SimulatorAction(String name) {
		super(name);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Uses the same iPhone license check and messages as the iOS device action; without the
		// license no search starts.
		if (!LicenseManager.getInstance().getLicensedProducts().contains(LicenseProduct.IPHONE)) {
			new ErrorDialog().showError(Messages.getString("ios.Support.Dialog.message"), Messages.getString("ios.Support.Dialog.title"));

			return;
		}
		ProgressDialog progressDialog = new ProgressDialog(ApplicationController.getInstance().getFrame(), true, true);
		progressDialog.setTitle(Messages.getString("looking.For.Devices.Dialog.title"));

		progressDialog.setIndeterminate(true);
		// Queued so that execute() below runs before the dialog becomes visible.
		SwingUtilities.invokeLater(() -> progressDialog.setVisible(true));

		SimulatorSearchWorker op = new SimulatorSearchWorker(this, progressDialog);
		op.execute();
	}
}
