package com.experitest.device;

import com.experitest.talberen.model.Settings;

/**
 * Settings each device keeps in the settings file, under its serial number.
 */
public enum DeviceSettings {
	ORIENTATION("orientation", Orientation.AUTO_ROTATE.getName());

	private final String key;
	private final String defaultValue;

	DeviceSettings(String key, String defaultValue) {
		this.key = key;
		this.defaultValue = defaultValue;
	}

	/**
	 * The stored value, or the setting's default when the device has none yet.
	 */
	public String readProperty(Device device) {
		String value = Settings.getInstance().getProperty(settingKey(device));
		return value == null ? defaultValue : value;
	}

	public void writeProperty(Device device, String value) {
		Settings.getInstance().setProperty(settingKey(device), value);
	}

	private String settingKey(Device device) {
		return "device." + device.getSerialNumber() + "." + key;
	}
}
