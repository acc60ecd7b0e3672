package com.experitest.device;

/**
 * The screen of a device: its window, and the monitoring of the device while it is shown.
 */
public interface DeviceScreen {
	DeviceWindow getWindow();

	void startMonitoring();

	void stopMonitoring();
}
