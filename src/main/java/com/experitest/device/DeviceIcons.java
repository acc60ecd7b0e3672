package com.experitest.device;

/**
 * The icon of a device, as a resource path without extension for ActionUtils.createImageIcon.
 */
public class DeviceIcons {
	/**
	 * The platform's icon (a simulator has its own), with "_remote", "_open" and "_offline"
	 * added for those variants.
	 */
	public static String getIcon(DeviceType type, boolean remote, boolean open, boolean offline, boolean emulator) {
		String name = emulator ? "simulator" : type == DeviceType.ANDROID ? "android" : type == DeviceType.WP8 ? "wp8" : "ios2";
		return "/talberen/resources/" + name + (remote ? "_remote" : "") + (open ? "_open" : "") + (offline ? "_offline" : "");
	}
}
