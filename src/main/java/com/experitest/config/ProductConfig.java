package com.experitest.config;

import com.experitest.product.ProductInfo;

/**
 * The edition's switches, taken from the edition ProductInfo holds: the Appium edition
 * (appiumStudio), the limited edition (limitedMode) and the silk edition.
 */
public class ProductConfig {
	public static boolean appiumStudio = ProductInfo.appium;
	public static boolean limitedMode = ProductInfo.edition.equals("limited");
	public static boolean silk = ProductInfo.edition.equals("silk");
}
