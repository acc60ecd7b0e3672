/*
 * Searches for Android devices off the event thread, then lets the user pick one and registers it.
 * doInBackground refreshes the device factory, lists the devices, and either prepares a selection
 * dialog or queues a no-devices notice. done runs on the event thread and closes the progress
 * dialog; unless the search was cancelled, it shows the picker, flags local devices that adb
 * reports as unauthorized, applies an optional rename, and adds the device. The devices and
 * deviceSelectDialog fields carry results from the background step to done.
 */
package talberen.actions;

import com.experitest.device.DeviceElement;
import com.experitest.device.DeviceState;
import com.experitest.device.RemoteDevice;
import com.experitest.device.StatefulDevice;
import com.experitest.device.android.AndroidDeviceUtils;
import com.experitest.device.management.DeviceFactory;
import com.experitest.device.manager.DeviceManager;
import com.experitest.talberen.model.StudioModel;
import com.experitest.utils.SystemUtils;

import talberen.DevicePropertiesDialog;
import talberen.ErrorDialog;
import talberen.NoDevicesDialog;
import talberen.ProgressDialog;
import talberen.app.controller.ApplicationController;
import talberen.panels.DeviceTable;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

class DeviceSearchWorker extends SwingWorker<Void, Void> {
	final ProgressDialog progressDialog;
	List<DeviceElement> devices;
	DevicePropertiesDialog deviceSelectDialog;
	final AndroidDeviceAction owner;

	DeviceSearchWorker(AndroidDeviceAction androidDeviceAction, ProgressDialog progressDialog) {
		this.owner = androidDeviceAction;
		this.progressDialog = progressDialog;
	}

	@Override
	protected Void doInBackground() {
		DeviceFactory.getInstance().setTimeout(-1);
		DeviceFactory.getInstance().refresh();

		this.devices = DeviceManager.getInstance().getDevices(true);
		if ((this.devices != null) && (this.devices.size() != 0) || (SystemUtils.isItunesRunning())) {
			// The dialog is only built here; done shows it later, on the event thread.
			this.deviceSelectDialog = new DevicePropertiesDialog(ApplicationController.getInstance().getFrame(), this.devices.toArray());
		} else {
			// The notice is queued on the event thread and the progress dialog is closed first so
			// they do not overlap; done then stops early because no device gets selected.
			SwingUtilities.invokeLater(() -> {
				NoDevicesDialog noDevicesDialog = new NoDevicesDialog(ApplicationController.getInstance().getFrame(), true);
				noDevicesDialog.setLocationRelativeTo(ApplicationController.getInstance().getFrame());
				if (this.progressDialog != null) {
					this.progressDialog.dispose();
				}
				noDevicesDialog.setVisible(true);
			});
		}
		return null;
	}

	@Override
	protected void done() {
		this.progressDialog.dispose();

		if (this.progressDialog.isCancelled()) {
			return;
		}
		// A lone device with no authorization data gets an explanatory error instead of the
		// picker.
		if ((this.devices != null) && (this.devices.size() == 1) && (this.devices.get(0).getAuthorization() == null)) {
			ErrorDialog.showHtmlError("<html><body>Your device is unauthorized," + "<br>" + "SeeTest can work only with authorized devices" + "<br>" + "<a href='"
					+ StudioModel.getInstance().getHelpLink("Connecting An Android Device", "SA") + "'>" + "learn how to authorize your android device" + "</a>" + "<br>"
					+ "Please authorize your device and try again" + "</body></html>", "Device Unauthorized");
			return;
		}
		DeviceElement selectedElement = null;
		if (this.deviceSelectDialog != null) {
			this.deviceSelectDialog.setLocationRelativeTo(ApplicationController.getInstance().getFrame());
			this.deviceSelectDialog.setVisible(true);
			if (this.deviceSelectDialog.isCancel()) {
				return;
			}
			selectedElement = this.deviceSelectDialog.getSelectedElement();
		}
		if (selectedElement == null) {
			return;
		}
		// For a local device, adb devices prints one serial and state per line, separated by a
		// tab; a line such as ABC123<tab>unauthorized for the selected serial marks it
		// Unauthorized. Any failure is ignored, and the device is still added.
		if (!selectedElement.isRemote()) {
			try {
				Runtime rt = Runtime.getRuntime();

				Process proc = rt.exec(new String[] { AndroidDeviceUtils.getAdbPath(), "devices" });

				BufferedReader stdInput = new BufferedReader(new InputStreamReader(proc.getInputStream()));

				String line = null;
				while ((line = stdInput.readLine()) != null) {
					if ((line.split("\t").length > 1) && (line.split("\t")[0].equals(selectedElement.getSerialNumber())) && (line.split("\t")[1].equals("unauthorized")))
						((StatefulDevice) selectedElement).setState(DeviceState.Unauthorized);
				}
				proc.destroy();
			} catch (Exception ignored) {
			}
		}
		// A non-empty name from the dialog renames the element and is passed to the manager before
		// the remote device is created from it.
		if ((this.deviceSelectDialog.getDeviceName() != null) && (!this.deviceSelectDialog.getDeviceName().isEmpty())) {
			selectedElement.setName(this.deviceSelectDialog.getDeviceName());
			DeviceManager.getInstance().updateDevice(selectedElement);
		}
		RemoteDevice remoteDevice = DeviceFactory.createRemoteDevice(selectedElement);

		// The device is saved to the project and its table row selected only when the manager
		// accepts it.
		if (DeviceManager.getInstance().addDevice(remoteDevice)) {
			AddDeviceAction.deviceAdd(selectedElement.getName());

			SwingUtilities.invokeLater(() -> DeviceTable.getInstance().selectLastModelRow());
		}
	}
}
