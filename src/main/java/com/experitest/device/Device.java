package com.experitest.device;

import org.apache.log4j.Logger;

/**
 * A device the studio works with.
 */
public interface Device extends GenericDevice, DeviceElement {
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
}
