package com.experitest.utils;

import com.experitest.device.management.DeviceFactory;

/**
 * Stand-in for asking this machine whether iTunes (the Apple Mobile Device service) runs: key
 * "itunes.running" of the stand-in data file.
 */
public class SystemUtils {
	public static boolean isItunesRunning() {
		return Boolean.parseBoolean(DeviceFactory.readHostData().getProperty("itunes.running"));
	}
}
