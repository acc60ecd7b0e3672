package com.experitest.device.android;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the adb tool's whereabouts (system property "android.adb", default "adb" on the
 * path) and for what adb knows of serial numbers.
 */
public class AndroidDeviceUtils {
	/** Serial numbers that devices report before theirs is set. */
	private static final List<String> DEFAULT_SERIALS = Arrays.asList("0123456789ABCDEF", "0123456789", "unknown");

	public static String getAdbPath() {
		return System.getProperty("android.adb", "adb");
	}

	public static boolean isDefaultSerial(String serialNumber) {
		return DEFAULT_SERIALS.stream().anyMatch(serialNumber::equalsIgnoreCase);
	}
}
