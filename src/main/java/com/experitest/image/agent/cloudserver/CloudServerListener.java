package com.experitest.image.agent.cloudserver;

import com.experitest.device.DeviceInfo;

/**
 * Told of what happens on the cloud server of the session.
 */
public interface CloudServerListener {
	void cloudServerRemoved(String id, CloudServerConnectivityInfo connectivity);

	void cloudServerAdded(String id, CloudServerConnectivityInfo connectivity);

	void cloudServerDeviceReserved(DeviceInfo device);

	/**
	 * The device (its serial number) is no longer reserved for the session's user.
	 */
	void cloudServerDeviceReleased(DeviceInfo device);
}
