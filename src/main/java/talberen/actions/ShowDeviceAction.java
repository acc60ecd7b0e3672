/*
 * A lazily created single action. For each device selected in the table, it looks up the device's
 * screen window. If that window exists and is still displayable, the action shows it and raises
 * it. Devices without such a window are skipped silently. The action starts disabled, and
 * setDeviceTable must be called first.
 */
package talberen.actions;

import com.experitest.device.ManagedDevice;
import com.experitest.utils.Messages;

import talberen.app.controller.DeviceWindowLookup;
import talberen.panels.DeviceTable;

import java.awt.Window;
import java.awt.event.ActionEvent;

/**
 * Brings the screen windows of the selected open devices to the front.
 */
public class ShowDeviceAction extends ActionUtils {
	private static final long serialVersionUID = 1L;
	private static ShowDeviceAction instance;
	private DeviceTable deviceTable;

	private ShowDeviceAction() {
		super(Messages.getString("showDevice.Action.text"), "ShowDeviceAction");
		setEnabled(false);
	}

	public static synchronized ShowDeviceAction getInstance() {
		if (instance == null) {
			instance = new ShowDeviceAction();
		}
		return instance;
	}

	public void setDeviceTable(DeviceTable deviceTable) {
		this.deviceTable = deviceTable;
	}

	@Override
	public void act(ActionEvent e) {
		for (ManagedDevice device : deviceTable.getSelectedDevices()) {
			Window window = DeviceWindowLookup.getWindow(device);
			// isDisplayable is false once a window has been disposed, so a closed device's window
			// is not brought back.
			if (window != null && window.isDisplayable()) {
				window.setVisible(true);
				window.toFront();
			}
		}
	}
}
