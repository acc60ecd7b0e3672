package com.experitest.ios.simulator;

import java.util.function.Predicate;
import java.util.regex.Pattern;

/**
 * Tells a simulator's UDID (a UUID, 8-4-4-4-12 hex digits) from a device's serial number.
 */
public class SimulatorUdidChecker implements Predicate<String> {
	private static final Pattern UUID = Pattern.compile("[0-9a-fA-F]{8}(-[0-9a-fA-F]{4}){3}-[0-9a-fA-F]{12}");

	@Override
	public boolean test(String serialNumber) {
		return UUID.matcher(serialNumber).matches();
	}
}
