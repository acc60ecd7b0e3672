package com.experitest.device.ios;

import com.experitest.device.management.DeviceFactory;

import org.apache.log4j.Logger;

/**
 * Stand-in for preparing an attached iOS device for automation (mounting the developer disk
 * image); the device must be attached.
 */
public class IosDeviceUtils {
	private static final Logger _log = Logger.getLogger(IosDeviceUtils.class);

	public static void prepareDevice(String serialNumber) {
		if (!DeviceFactory.getInstance().isAttached(serialNumber)) {
			throw new IllegalStateException("Device " + serialNumber + " is not connected");
		}
		_log.info("Prepared device " + serialNumber);
	}
}
