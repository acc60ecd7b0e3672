package com.experitest.licenseutil;

/**
 * Text pieces shared by the generated texts.
 */
public class TextConstants {
	public static final String NEW_LINE = System.lineSeparator();
}
