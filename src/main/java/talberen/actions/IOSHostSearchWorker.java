/*
 * Lists iOS devices in the background and builds the host dialog, then, on the event thread, lets
 * the user choose a device and host and registers it. Results pass from doInBackground to done
 * through the devices and hostDialog fields, and a null hostDialog makes done stop.
 */
package talberen.actions;

import com.experitest.device.DeviceElement;
import com.experitest.device.IosDevice;
import com.experitest.device.DeviceInfo;
import com.experitest.device.manager.DeviceManager;
import com.experitest.device.manager.IosDeviceFactory;

import talberen.AddIosDeviceDialog;
import talberen.ErrorDialog;
import talberen.ProgressDialog;
import talberen.app.controller.ApplicationController;
import talberen.panels.DeviceTable;

import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.apache.log4j.Logger;

class IOSHostSearchWorker extends SwingWorker<Void, Void> {
	final ProgressDialog progressDialog;
	List<DeviceInfo> devices;
	AddIosDeviceDialog hostDialog;
	final IOSDeviceAction owner;

	IOSHostSearchWorker(IOSDeviceAction iOSDeviceAction, ProgressDialog progressDialog) {
		this.owner = iOSDeviceAction;
		this.progressDialog = progressDialog;
	}

	@Override
	protected Void doInBackground() {
		this.devices = DeviceManager.getInstance().getIosDevices(true);
		try {
			// Any failure is only logged, leaving hostDialog null.
			this.hostDialog = new AddIosDeviceDialog(ApplicationController.getInstance().getFrame(), null, null, this.devices, false);
		} catch (Exception ex) {
			Logger.getLogger(getClass()).warn("got unexpected exception", ex);
		}
		return null;
	}

	@Override
	protected void done() {
		this.progressDialog.dispose();

		// The progress dialog is closed first in every case; cancellation or a missing dialog ends
		// the flow here.
		if (this.progressDialog.isCancelled() || this.hostDialog == null) {
			return;
		}
		this.hostDialog.setLocationRelativeTo(ApplicationController.getInstance().getFrame());
		this.hostDialog.setVisible(true);
		if (this.hostDialog.isCancel()) {
			return;
		}
		String host = this.hostDialog.getHost();
		// A blank host stops the flow before anything is changed.
		if ((host == null) || (host.isEmpty())) {
			return;
		}
		DeviceElement selectedElement = this.hostDialog.getSelectedElement();
		selectedElement.setHost(host);
		selectedElement.setIosType(this.hostDialog.getIOSType());

		if ((this.hostDialog.getDeviceName() != null) && (!this.hostDialog.getDeviceName().isEmpty())) {
			selectedElement.setName(this.hostDialog.getDeviceName());
			DeviceManager.getInstance().updateDevice(selectedElement);
		}
		IosDevice iosDevice = IosDeviceFactory.createDevice(selectedElement);

		// A failure here only shows an error, and the device is still added below; a message about
		// no matching profile gets the provisioning-specific text.
		try {
			iosDevice.setNonInstrumented(true);
		} catch (Exception ex) {
			if ((ex.getMessage() != null) && (ex.getMessage().contains("No profile that match device"))) {
				new ErrorDialog().showError("No provision profile that matches the device exists. A provision profile is required for full control",
						"Please set provision profile");
			} else {
				new ErrorDialog().showError("Cannot set non-instrumented mode: " + ex.getMessage(), "Setting non-instrumented mode");
			}
		}
		if (DeviceManager.getInstance().addDevice(iosDevice)) {
			AddDeviceAction.deviceAdd(selectedElement.toString());
			// Emulators are expected to come through the simulator flow; this check runs after
			// deviceAdd, so the device is already saved when the exception is thrown.
			if (selectedElement.isEmulator()) {
				AddDeviceAction.log.error("iOS add physical device tried to add simulator!");
				throw new RuntimeException("BUG - simulator should be added with the Simulator add dialog");
			}
			SwingUtilities.invokeLater(() -> DeviceTable.getInstance().selectLastModelRow());
		}
	}
}
