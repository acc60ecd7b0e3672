package talberen.app.controller;

import com.experitest.device.ManagedDevice;

import java.awt.Window;

/**
 * Finds the screen window of a device.
 */
public class DeviceWindowLookup {

	/**
	 * The device's screen window; null while it was never opened.
	 */
	public static Window getWindow(ManagedDevice device) {
		return (Window) device.getWindow();
	}
}
