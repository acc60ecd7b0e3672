package com.experitest.device.ios.profile;

import com.experitest.device.management.DeviceFactory;

import java.util.Arrays;

/**
 * Stand-in for the provisioning profiles installed on this machine: a profile can be enabled for
 * a device only when one lists its serial number (key "profiles" of the stand-in data file).
 */
public class ProfileManager {
	private static final ProfileManager instance = new ProfileManager();

	public static ProfileManager getInstance() {
		return instance;
	}

	public void setProfileEnabled(String serialNumber, boolean enabled) {
		String[] profiled = DeviceFactory.readHostData().getProperty("profiles", "").split(",");
		if (enabled && !Arrays.asList(profiled).contains(serialNumber)) {
			throw new IllegalStateException("No profile that match device " + serialNumber);
		}
	}
}
