package talberen.app.controller;

import com.experitest.device.ManagedDevice;

import talberen.actions.EditDeviceAction;
import talberen.actions.OpenDeviceAction;
import talberen.actions.RemoveDeviceAction;
import talberen.actions.ShowDeviceAction;
import talberen.app.gui.MainFrame;

import javax.swing.Action;

/**
 * Holds the main window and what the user selected in it.
 */
public class ApplicationController {
	private static final ApplicationController instance = new ApplicationController();
	private MainFrame frame;
	private ManagedDevice selectedDevice;

	public static ApplicationController getInstance() {
		return instance;
	}

	public synchronized MainFrame getFrame() {
		if (frame == null) {
			frame = new MainFrame();
		}
		return frame;
	}

	/**
	 * The device the user selected, null when none: the actions on a device are enabled only
	 * while one is selected.
	 */
	public void deviceSelected(ManagedDevice device) {
		selectedDevice = device;
		for (Action action : new Action[] { OpenDeviceAction.getInstance(), EditDeviceAction.getInstance(), RemoveDeviceAction.getInstance(),
				ShowDeviceAction.getInstance() }) {
			action.setEnabled(device != null);
		}
	}

	public ManagedDevice getSelectedDevice() {
		return selectedDevice;
	}
}
