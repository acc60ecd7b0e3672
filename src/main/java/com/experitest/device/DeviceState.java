package com.experitest.device;

/**
 * The state of a device. The declaration order is the order of the device table's status column;
 * the text shown for a state is its name with spaces between the words.
 */
public enum DeviceState {
	Open("Open"),
	Ready("Ready"),
	InUse("In Use"),
	Unreserved("Unreserved"),
	Unauthorized("Unauthorized"),
	Offline("Offline");

	private final String text;

	DeviceState(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return text;
	}
}
