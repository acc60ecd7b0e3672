package com.experitest.device;

/**
 * The screen of a device: its window, and the monitoring of the device while it is shown.
 */
public interface DeviceScreen {
	DeviceWindow getWindow();

	void startMonitoring();

	void stopMonitoring();

	/**
	 * Runs the checks and steps that open the device; true when it was open already and its window
	 * was only raised.
	 */
	boolean openDevice();

	/**
	 * Makes the screen window and shows it.
	 */
	void initScreen();
}
