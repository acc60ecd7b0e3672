/*
 * Shows the iOS search progress dialog when the event thread runs it; IOSDeviceAction queues it
 * before starting its worker.
 */
package talberen.actions;

import talberen.ProgressDialog;

class ShowDialogRunnable implements Runnable {
	final ProgressDialog progressDialog;
	final IOSDeviceAction owner;

	ShowDialogRunnable(IOSDeviceAction iosDeviceAction, ProgressDialog progressDialog) {
		this.owner = iosDeviceAction;
		this.progressDialog = progressDialog;
	}

	@Override
	public void run() {
		this.progressDialog.setVisible(true);
	}
}
