package com.experitest.image.agent.cloudserver.cache;

import com.experitest.image.agent.cloudserver.CloudServerManager;
import com.experitest.image.agent.remote.CloudServerRemoteDevice;

import java.util.List;

/**
 * The cloud server's devices as the program's cloud session sees them.
 */
public enum CloudServerRemoteDeviceCache {
	CACHE;

	/**
	 * Null when the server has no device with that id.
	 */
	public CloudServerRemoteDevice getCloudServerRemoteDevice(String deviceId) {
		return CloudServerManager.getInstance().getDevice(deviceId);
	}

	public List<CloudServerRemoteDevice> getCloudServerRemoteDevices() {
		return CloudServerManager.getInstance().getDevices();
	}
}
