package com.experitest.product;

import com.experitest.config.AppConfig;

/**
 * The edition of this build, which chooses the splash image, and its version.
 */
public class ProductInfo {
	/**
	 * The edition the start chose with -Dtalberen.edition: appium, enterprise, silk or limited;
	 * generic when absent.
	 */
	public static final String edition = System.getProperty("talberen.edition", "generic");
	public static boolean noSplash;
	public static boolean appium = edition.equals("appium");
	/** The Appium edition is an enterprise one, which its splash picture needs. */
	public static boolean enterprise = appium || edition.equals("enterprise");
	public static boolean genericEdition = !enterprise;

	public static String getVersion() {
		return AppConfig.getVersion();
	}
}
