package com.experitest.image.agent.appium.backend.context;

import com.experitest.device.DeviceType;

/**
 * The agent property, per platform, that tells whether the native context runs without
 * instrumentation.
 */
public enum ContextProperty {
	ANDROID("android.native.nonInstrumented"), IOS("ios.native.nonInstrumented");

	public final String key;

	ContextProperty(String key) {
		this.key = key;
	}

	public static ContextProperty fromType(DeviceType type) {
		return type == DeviceType.IOS || type == DeviceType.IOS_APP ? IOS : ANDROID;
	}
}
