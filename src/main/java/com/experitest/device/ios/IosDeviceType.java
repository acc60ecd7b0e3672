package com.experitest.device.ios;

/**
 * The kind of iOS device; the add dialog offers the names.
 */
public enum IosDeviceType {
	IPHONE("iPhone"),
	IPAD("iPad"),
	IPOD("iPod");

	private final String displayName;

	IosDeviceType(String displayName) {
		this.displayName = displayName;
	}

	@Override
	public String toString() {
		return displayName;
	}

	/**
	 * The type shown under the given name; null for an unknown name.
	 */
	public static IosDeviceType convert(String displayName) {
		for (IosDeviceType type : values()) {
			if (type.displayName.equals(displayName)) {
				return type;
			}
		}
		return null;
	}

	/**
	 * The name the type is shown under.
	 */
	public static String getIosType(IosDeviceType type) {
		return type.displayName;
	}
}
