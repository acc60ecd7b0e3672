package com.experitest.device;

import com.experitest.device.ios.IosDeviceType;

/**
 * A device as the add and edit flows handle it: either a registered device or the bare data of a
 * device found on this machine.
 */
public interface DeviceElement {
	DeviceInfo getDeviceInfo();

	/**
	 * The key the device accepted this machine with; null while the device is unauthorized.
	 */
	Object getAuthorization();

	/**
	 * True for a device reached through the device cloud.
	 */
	boolean isRemote();

	boolean isEmulator();

	String getSerialNumber();

	/**
	 * The name the user knows the device by; it is also the name the agent and the project use.
	 */
	String getName();

	void setName(String name);

	void setHost(String host);

	void setIosType(IosDeviceType iosType);
}
