package com.experitest.device.ios;

import com.experitest.device.DeviceInfo;
import com.experitest.device.IosDevice;
import com.experitest.device.manager.SimulatorInfoProvider;

/**
 * Stand-in for an iOS simulator run by Xcode on this machine; it can be started while Xcode lists
 * it.
 */
public class SimulatorDevice extends IosDevice {
	public SimulatorDevice(DeviceInfo info) {
		super(info);
	}

	@Override
	public void initInjector() {
		if (SimulatorInfoProvider.getInstance().getSimulatorInfos().stream().noneMatch(s -> s.getSerialNumber().equalsIgnoreCase(getSerialNumber()))) {
			throw new IllegalStateException("Simulator " + getName() + " is not installed");
		}
		getLogger().info("Injector started on simulator " + getName());
	}
}
