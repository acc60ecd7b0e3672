package com.experitest.device.manager;

import com.experitest.device.DeviceElement;
import com.experitest.device.IosDevice;
import com.experitest.device.ios.SimulatorDevice;

/**
 * Makes the iOS devices to register from the data of a found device or simulator.
 */
public class IosDeviceFactory {
	public static IosDevice createDevice(DeviceElement element) {
		return new IosDevice(element.getDeviceInfo());
	}

	public static IosDevice createEmulator(DeviceElement element) {
		return new SimulatorDevice(element.getDeviceInfo());
	}
}
