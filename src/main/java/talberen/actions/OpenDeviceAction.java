/*
 * A lazily created single action that opens every device selected in the table. Each device gets
 * its own SwingWorker, so a slow openDevice neither blocks the event thread nor holds up the other
 * devices. A failure thrown by openDevice comes back in done as an ExecutionException, and its
 * cause's message is shown over the main window. The action starts disabled, and setDeviceTable
 * must be called first.
 */
package talberen.actions;

import com.experitest.device.ManagedDevice;
import com.experitest.utils.Messages;

import talberen.ErrorDialog;
import talberen.app.controller.ApplicationController;
import talberen.panels.DeviceTable;

import java.awt.event.ActionEvent;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

/**
 * Opens the selected devices: each is checked (licence, reservation), started and shown in its
 * screen window, off the event thread; a refusal is shown to the user.
 */
public class OpenDeviceAction extends ActionUtils {
	private static final long serialVersionUID = 1L;
	private static OpenDeviceAction instance;
	private DeviceTable deviceTable;

	private OpenDeviceAction() {
		super(Messages.getString("openDevice.Action.text"), "OpenDeviceAction");
		putValue(SMALL_ICON, createImageIcon("/talberen/resources/OpenDeviceAction"));
		setEnabled(false);
	}

	public static synchronized OpenDeviceAction getInstance() {
		if (instance == null) {
			instance = new OpenDeviceAction();
		}
		return instance;
	}

	public void setDeviceTable(DeviceTable deviceTable) {
		this.deviceTable = deviceTable;
	}

	public Set<ManagedDevice> getSelectedDevices() {
		return deviceTable.getSelectedDevices();
	}

	@Override
	public void act(ActionEvent e) {
		// One worker per device, so a failure on one device does not stop the others.
		for (ManagedDevice device : getSelectedDevices()) {
			new SwingWorker<Void, Void>() {
				@Override
				protected Void doInBackground() {
					device.openDevice();
					return null;
				}

				@Override
				protected void done() {
					// get rethrows whatever doInBackground threw, wrapped. done runs on the event
					// thread, so showing the dialog here is allowed.
					try {
						get();
					} catch (ExecutionException ex) {
						ErrorDialog.showError(ex.getCause().getMessage(), Messages.getString("openDevice.Action.text"),
								ApplicationController.getInstance().getFrame());
					} catch (InterruptedException ex) {
						// Restores the interrupt flag, which catching the exception cleared.
						Thread.currentThread().interrupt();
					}
				}
			}.execute();
		}
	}
}
