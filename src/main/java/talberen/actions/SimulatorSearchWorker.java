/*
 * Splits adding a simulator across threads. doInBackground builds the simulator dialog off the
 * event thread. done, back on the event thread, closes the progress dialog, shows the simulator
 * dialog and registers the chosen simulator. A cancel on the progress dialog is only checked in
 * done, after the dialog's construction has finished.
 */
package talberen.actions;

import com.experitest.device.Device;
import com.experitest.device.DeviceElement;
import com.experitest.device.manager.DeviceManager;

import talberen.AddSimulatorDialog;
import talberen.ProgressDialog;
import talberen.app.controller.ApplicationController;
import talberen.panels.DeviceTable;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * Prepares the simulator dialog in the background (it loads the installed simulators), then in
 * done() shows it and adds the chosen simulator.
 */
class SimulatorSearchWorker extends SwingWorker<Void, Void> {
	final ProgressDialog progressDialog;
	AddSimulatorDialog simulatorDialog;
	final SimulatorAction owner;

	SimulatorSearchWorker(SimulatorAction simulatorAction, ProgressDialog progressDialog) {
		this.owner = simulatorAction;
		this.progressDialog = progressDialog;
	}

	@Override
	protected Void doInBackground() {
		this.simulatorDialog = new AddSimulatorDialog(ApplicationController.getInstance().getFrame());
		return null;
	}

	@Override
	protected void done() {
		// Disposed first, whether or not the user cancelled, so it never stays open.
		this.progressDialog.dispose();

		if (this.progressDialog.isCancelled()) {
			return;
		}
		this.simulatorDialog.setLocationRelativeTo(ApplicationController.getInstance().getFrame());
		this.simulatorDialog.setVisible(true);
		if (this.simulatorDialog.isCancel()) {
			return;
		}
		DeviceElement selectedElement = this.simulatorDialog.getSelectedElement();
		// The chosen element is cast to Device. Only when addDevice returns true is the addition
		// reported and the new last row selected. That selection is queued with invokeLater, so it
		// runs after the current event.
		if (DeviceManager.getInstance().addDevice((Device) selectedElement)) {
			AddDeviceAction.deviceAdd(selectedElement.getName());
			SwingUtilities.invokeLater(() -> DeviceTable.getInstance().selectLastModelRow());
		}
	}
}
