package com.experitest.device;

/**
 * The shape of an Android device, which decides the screen window it gets.
 */
public enum FormFactor {
	PHONE,
	WATCH
}
