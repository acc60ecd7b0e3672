package com.experitest.device;

/**
 * The platform of a device, with the name shown to the user and the licensed feature that opening
 * such a device needs.
 */
public enum DeviceType {
	ANDROID("Android", "ANDROID"),
	/** An iOS device. */
	IOS("iOS", "IPHONE"),
	/** An iOS device or simulator driven through the application under test. */
	IOS_APP("iOS", "IPHONE"),
	WP8("Windows Phone", "WP8");

	private final String typeString;
	private final String licenseFeature;

	DeviceType(String typeString, String licenseFeature) {
		this.typeString = typeString;
		this.licenseFeature = licenseFeature;
	}

	public String getDeviceTypeString() {
		return typeString;
	}

	String getLicenseFeature() {
		return licenseFeature;
	}
}
