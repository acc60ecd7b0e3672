package com.experitest.talberen;

/**
 * The kinds of window the studio opens for a device.
 */
public enum WindowType {
	LogView
}
