package com.experitest.device;

/**
 * The screen orientation an Android device is opened with.
 */
public enum Orientation {
	PORTRAIT("portrait"),
	LANDSCAPE("landscape"),
	AUTO_ROTATE("auto");

	private final String name;

	Orientation(String name) {
		this.name = name;
	}

	/**
	 * The value stored in the device's settings.
	 */
	public String getName() {
		return name;
	}
}
