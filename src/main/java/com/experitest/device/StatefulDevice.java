package com.experitest.device;

/**
 * A device whose state can be set.
 */
public interface StatefulDevice {
	void setState(DeviceState state);
}
