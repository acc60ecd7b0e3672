package com.experitest.device;

import com.experitest.talberen.model.Settings;
import com.experitest.utils.Messages;

/**
 * How a device's screen is streamed: picture quality, refresh rate and the number of pictures in
 * flight. Each device keeps its own values in the settings, within the property's range.
 */
public enum DeviceProperty {
	QUALITY_IOS("quality.ios", 50, 10, 100, 10),
	QUALITY_OTHER("quality", 70, 10, 100, 10),
	IMAGE_RATE_IOS("imageRate.ios", 5, 1, 30, 1),
	IMAGE_RATE_OTHER("imageRate", 10, 1, 30, 1),
	WINDOW_SIZE("windowSize", 3, 1, 10, 1);

	private final String key;
	private final int defaultValue;
	private final int minValue;
	private final int maxValue;
	private final int stepSize;

	DeviceProperty(String key, int defaultValue, int minValue, int maxValue, int stepSize) {
		this.key = key;
		this.defaultValue = defaultValue;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.stepSize = stepSize;
	}

	public String getMinValue() {
		return String.valueOf(minValue);
	}

	public String getMaxValue() {
		return String.valueOf(maxValue);
	}

	public String getStepSize() {
		return String.valueOf(stepSize);
	}

	public int readAsIntProperty(DeviceInfo device) {
		String value = Settings.getInstance().getProperty(settingKey(device));
		return value == null ? defaultValue : Integer.parseInt(value);
	}

	/**
	 * Throws when the value is not a whole number within the range.
	 */
	public void writeProperty(DeviceInfo device, String value) throws Exception {
		int number = Integer.parseInt(value);
		if (number < minValue || number > maxValue) {
			throw new IllegalArgumentException(Messages.getString("deviceProperty.OutOfRange.message", value, minValue, maxValue));
		}
		Settings.getInstance().setProperty(settingKey(device), value);
	}

	private String settingKey(DeviceInfo device) {
		return "device." + device.getSerialNumber() + "." + key;
	}
}
