package com.experitest.device;

import com.experitest.image.agent.iphone.events.DeviceEvent;

/**
 * Told when a device is plugged into this machine or unplugged.
 */
public interface DeviceConnectionListener {
	void deviceConnected(DeviceEvent e);

	void deviceDisconnected(DeviceEvent e);
}
