package com.experitest.device;

import org.apache.commons.lang3.tuple.Pair;

/**
 * What opening a device needs of it: its state, the open report, the licence it needs, the
 * reservation check and the start of the injector on the device.
 */
public interface GenericDevice extends StatefulDevice {
	DeviceState getDeviceState();

	OpenDeviceReport getOpenReport();

	void setOpenReport(OpenDeviceReport report);

	DeviceType getDeviceType();

	DeviceInfo getDeviceInfo();

	/**
	 * Left: the licensed feature the device needs; right: its description for the user.
	 */
	Pair<String, String> getLicenseInfo();

	/**
	 * Throws when the device may not be used by this user now (a cloud device not reserved).
	 */
	void validateReservation();

	/**
	 * Starts the injector that drives the device; throws when it cannot.
	 */
	void initInjector();

	/**
	 * The screen picture quality, 0-100.
	 */
	int getScreenQuality();
}
