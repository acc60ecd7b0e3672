package com.experitest.utils;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The texts the user sees, from messages.properties.
 */
public class Messages {
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle("messages");

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}

	/**
	 * The text with {0}, {1}, ... replaced by the arguments.
	 */
	public static String getString(String key, Object... args) {
		return args.length == 0 ? getString(key) : MessageFormat.format(getString(key), args);
	}

	/**
	 * A comma-separated list.
	 */
	public static String[] getStringArray(String key) {
		return getString(key).split("\\s*,\\s*");
	}
}
