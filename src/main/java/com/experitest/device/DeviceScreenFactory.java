package com.experitest.device;

/**
 * Makes the screens of one kind of device.
 */
public interface DeviceScreenFactory {
	DeviceScreen createScreen(GenericDevice device);

	Class<? extends DeviceScreen> getScreenClass();
}
