package com.experitest.device;

/**
 * Told of the changes to the registered devices.
 */
public interface DeviceListener {
	void deviceAdded(Device device);

	void deviceRemoved(Device device);

	void deviceEdited(Device device);

	void deviceStatusChange(Device device, DeviceState state);

	void stopRecording(Device device);
}
