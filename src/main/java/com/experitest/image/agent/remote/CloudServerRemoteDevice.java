package com.experitest.image.agent.remote;

import com.experitest.cloudserver.api.CloudDeviceData;

/**
 * A device of the cloud server as the program's cloud session sees it.
 */
public class CloudServerRemoteDevice extends RemoteDeviceInfo {
	public CloudServerRemoteDevice(CloudDeviceData data) {
		super(data);
	}

	/**
	 * True while the session's user holds a reservation of the device that runs now.
	 */
	public boolean isReservedForMe() {
		return Boolean.parseBoolean(getCloudDeviceData().getProperty("reserved"));
	}
}
