package com.experitest.device;

import com.experitest.device.ios.profile.ProfileManager;
import com.experitest.device.management.DeviceFactory;

import talberen.devicescreen.IosScreen;

/**
 * Stand-in for an iOS device driven over USB, or through the device cloud when it is remote. A
 * local device is reachable while the stand-in discovery lists it; a remote one while it is
 * reserved.
 */
public class IosDevice extends ManagedDevice {
	private boolean prepared;

	public IosDevice(DeviceInfo info) {
		super(info);
	}

	/**
	 * Non-instrumented mode works through the provisioning profile of the device; without one this
	 * throws.
	 */
	public void setNonInstrumented(boolean nonInstrumented) throws Exception {
		ProfileManager.getInstance().setProfileEnabled(getSerialNumber(), nonInstrumented);
	}

	/**
	 * Marks the device as prepared for automation (developer disk image mounted).
	 */
	public void setPrepared(boolean prepared) {
		this.prepared = prepared;
	}

	@Override
	public void initInjector() {
		if (!isRemote() && !DeviceFactory.getInstance().isAttached(getSerialNumber())) {
			throw new IllegalStateException("Device " + getName() + " is not connected");
		}
		getLogger().info("Injector started on " + getName() + (prepared ? " (prepared)" : ""));
	}

	/**
	 * The device restarts; it says so in its log.
	 */
	@Override
	public void reboot() {
		getLogger().info("Rebooting " + getName());
		getLogger().info(getName() + " started again");
	}

	@Override
	protected DeviceScreen createScreen() {
		return IosScreen.createFactory().createScreen(this);
	}
}
