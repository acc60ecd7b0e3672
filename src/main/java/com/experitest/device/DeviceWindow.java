package com.experitest.device;

/**
 * The window that shows a device's screen.
 */
public interface DeviceWindow {
	/**
	 * Brings the window in front of the others.
	 */
	void toFront();
}
