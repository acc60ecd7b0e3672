/*
 * Opens or raises the log window of a remote or iPhone device on an action event; other device
 * types are ignored. If a LogView window is already registered for the device's serial number, it
 * is brought to the front. Otherwise a dialog is built over the application frame and titled with
 * the device name. ShowLogDialogWorker shows it once its empty background step finishes, and the
 * dialog is registered so the next event finds it.
 */
package talberen.panels;

import com.experitest.device.Device;
import com.experitest.device.IphoneDevice;
import com.experitest.device.RemoteDevice;
import com.experitest.talberen.WindowRegistry;
import com.experitest.talberen.WindowType;

import talberen.actions.ActionUtils;
import talberen.app.controller.ApplicationController;
import talberen.logview.LogDialogFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

final class OpenLogViewListener implements ActionListener {

	final Device device;

	OpenLogViewListener(final Device device) {
		this.device = device;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		if (device instanceof RemoteDevice || device instanceof IphoneDevice) {
			// Assumes that any registered LogView window is a JDialog.
			final JDialog w = (JDialog) WindowRegistry.getInstance().findWindow(device.getDeviceInfo().getSerialNumber(),
					WindowType.LogView);
			if (w != null) {
				w.toFront();
				return;
			}
			final JDialog latestLogDialog = LogDialogFactory.asDialog(ApplicationController.getInstance().getFrame(), false,
					device.getLogger(), device);
			latestLogDialog.setTitle(device.getDeviceInfo().getName() + " Log");
			ActionUtils.externalActionPerformed("openLogView", this);
			new ShowLogDialogWorker(this, latestLogDialog).execute();
			WindowRegistry.getInstance().registerWindow(device, WindowType.LogView, latestLogDialog);
		}
	}

}
