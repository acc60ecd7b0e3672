package com.experitest.device;

import com.experitest.image.ImageApplication;

import org.apache.log4j.Logger;

/**
 * A device the studio works with.
 */
public interface Device extends GenericDevice, DeviceElement, ImageApplication {
	String getOsVersion();

	double getOsVersionNumber();

	String getDescription();

	String getHost();

	String getManufacturer();

	String getModel();

	String getScreenSize();

	void setAudioSupport(boolean audioSupport);

	void setNotes(String notes);

	/**
	 * The device's own log; its lines are what the device reports.
	 */
	Logger getLogger();

	/**
	 * Opens the device and shows its screen window; throws when the device may not or cannot be
	 * opened.
	 */
	void openDevice();

	/**
	 * The window of the device's screen; null until the device is first opened.
	 */
	DeviceWindow getWindow();
}
