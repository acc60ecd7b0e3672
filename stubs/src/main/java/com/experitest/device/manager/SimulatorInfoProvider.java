package com.experitest.device.manager;

import com.experitest.device.DeviceInfo;
import com.experitest.device.management.DeviceFactory;

import java.util.Collection;
import java.util.List;

/**
 * Stand-in for the list of iOS simulators Xcode has installed on this machine: the entries
 * "simulator.N.key" of the stand-in data file.
 */
public class SimulatorInfoProvider {
	private static final SimulatorInfoProvider instance = new SimulatorInfoProvider();

	public static SimulatorInfoProvider getInstance() {
		return instance;
	}

	public Collection<DeviceInfo> getSimulatorInfos() {
		List<DeviceInfo> simulators = DeviceInfo.readAll(DeviceFactory.readHostData(), "simulator.");
		simulators.forEach(info -> info.setEmulator(true));
		return simulators;
	}
}
