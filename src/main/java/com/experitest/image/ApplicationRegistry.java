package com.experitest.image;

import com.experitest.device.manager.DeviceManager;

/**
 * Finds the application a script names: the registered device of that name.
 */
public class ApplicationRegistry {
	private static final ApplicationRegistry instance = new ApplicationRegistry();

	public static ApplicationRegistry getInstance() {
		return instance;
	}

	/**
	 * Null when there is none of that name.
	 */
	public ImageApplication getApplication(String name) {
		return DeviceManager.getInstance().getDeviceByName(name);
	}
}
