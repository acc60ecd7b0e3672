package com.experitest.device.ios.profile;

import com.dd.plist.NSArray;
import com.dd.plist.NSString;
import com.experitest.device.instrumentation.ios.IosInstrumentation;
import com.experitest.device.ios.profile.devportal.accounts.AccountManager;
import com.experitest.device.management.DeviceFactory;

import java.io.File;
import java.util.Arrays;

/**
 * Stand-in for the provisioning profiles installed on this machine: a profile can be enabled for
 * a device only when one lists its serial number (key "profiles" of the stand-in data file, or a
 * profile in the installed profiles folder that lists the device).
 */
public class ProfileManager {
	private static final ProfileManager instance = new ProfileManager();

	public static ProfileManager getInstance() {
		return instance;
	}

	public void setProfileEnabled(String serialNumber, boolean enabled) {
		String[] profiled = DeviceFactory.readHostData().getProperty("profiles", "").split(",");
		if (enabled && !Arrays.asList(profiled).contains(serialNumber) && !isInstalled(serialNumber)) {
			throw new IllegalStateException("No profile that match device " + serialNumber);
		}
	}

	// iOS signing: the developer accounts and the profiles installed in the profiles folder
	private final AccountManager accountManager = new AccountManager();

	public AccountManager getAccountManager() {
		return accountManager;
	}

	private static boolean isInstalled(String serialNumber) {
		File[] files = IosInstrumentation.getProfilesDirectory().listFiles((dir, name) -> name.endsWith(".mobileprovision"));
		for (File file : files == null ? new File[0] : files) {
			try {
				NSArray devices = (NSArray) IosInstrumentation.readProfile(file).get("ProvisionedDevices");
				if (devices != null && devices.containsObject(new NSString(serialNumber))) {
					return true;
				}
			} catch (Exception e) {
				// not a provisioning profile
			}
		}
		return false;
	}
}
