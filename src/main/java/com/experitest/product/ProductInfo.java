package com.experitest.product;

import com.experitest.config.AppConfig;

/**
 * The edition of this build, which chooses the splash image, and its version.
 */
public class ProductInfo {
	public static boolean noSplash;
	public static boolean genericEdition = true;
	public static boolean enterprise;
	public static boolean appium;

	public static String getVersion() {
		return AppConfig.getVersion();
	}
}
