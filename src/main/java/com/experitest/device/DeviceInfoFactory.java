package com.experitest.device;

import com.experitest.cloudserver.api.CloudDeviceData;

import java.util.Properties;

/**
 * Makes device data from other records.
 */
public class DeviceInfoFactory {

	/**
	 * The data of a cloud device, as a remote device.
	 */
	public static DeviceInfo fromCloudDevice(CloudDeviceData cloudDevice) {
		Properties values = new Properties();
		values.putAll(cloudDevice);
		values.setProperty("remote", "true");
		return new DeviceInfo(values);
	}
}
