package com.experitest.image.agent.remote;

import com.experitest.cloudserver.api.CloudDeviceData;
import com.experitest.device.DeviceInfo;
import com.experitest.device.DeviceInfoFactory;

/**
 * A device of the cloud server, as the server listed it.
 */
public class RemoteDeviceInfo {
	private final CloudDeviceData data;

	public RemoteDeviceInfo(CloudDeviceData data) {
		this.data = data;
	}

	public CloudDeviceData getCloudDeviceData() {
		return data;
	}

	public DeviceInfo getDeviceDetails() {
		return DeviceInfoFactory.fromCloudDevice(data);
	}

	public String getDeviceId() {
		return data.getProperty("id");
	}

	public String getDeviceName() {
		return data.getProperty("name");
	}

	/**
	 * The key of the user's reservation; null while the user holds none.
	 */
	public String getInstanceKey() {
		return data.getProperty("instanceKey");
	}

	public boolean getAudioSupport() {
		return Boolean.parseBoolean(data.getProperty("audio"));
	}

	public String getNotes() {
		return data.getProperty("notes", "");
	}

	@Override
	public String toString() {
		return getDeviceName() + " (" + getDeviceId() + ")";
	}
}
