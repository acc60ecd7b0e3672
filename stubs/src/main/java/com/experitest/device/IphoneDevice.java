package com.experitest.device;

import talberen.devicescreen.IphoneScreen;

/**
 * Stand-in for an iPhone whose screen is shown by reflection through the agent.
 */
public class IphoneDevice extends IosDevice {
	public IphoneDevice(DeviceInfo info) {
		super(info);
	}

	@Override
	protected DeviceScreen createScreen() {
		return new IphoneScreen(this);
	}
}
