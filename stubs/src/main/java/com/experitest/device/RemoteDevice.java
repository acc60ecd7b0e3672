package com.experitest.device;

import com.experitest.device.management.DeviceFactory;

import talberen.devicescreen.AndroidScreen;

/**
 * Stand-in for an Android device driven through adb, or through the device cloud when it is
 * remote. A local device is reachable while the stand-in discovery lists it; a remote one while
 * it is reserved.
 */
public class RemoteDevice extends ManagedDevice {
	public RemoteDevice(DeviceInfo info) {
		super(info);
	}

	@Override
	public void initInjector() {
		if (!isRemote() && !DeviceFactory.getInstance().isAttached(getSerialNumber())) {
			throw new IllegalStateException("Device " + getName() + " is not connected");
		}
		getLogger().info("Injector started on " + getName());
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
		return new AndroidScreen(this);
	}
}
