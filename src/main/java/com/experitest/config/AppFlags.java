package com.experitest.config;

/**
 * Switches that leave parts of the studio out.
 */
public class AppFlags {
	/** Leaves the remote devices manager button off the device toolbar. */
	public static boolean remoteDevicesDisabled;
}
