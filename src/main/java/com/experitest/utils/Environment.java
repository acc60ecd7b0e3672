package com.experitest.utils;

import com.experitest.config.AppConfig;

/**
 * How this installation runs.
 */
public class Environment {
	/**
	 * In restricted mode iOS signing material comes only from a developer account or a device
	 * enablement file; the setting "restricted" (or the system property) turns it on.
	 */
	public static boolean isRestricted() {
		return Boolean.parseBoolean(AppConfig.getProperty("restricted"));
	}
}
