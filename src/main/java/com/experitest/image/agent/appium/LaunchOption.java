package com.experitest.image.agent.appium;

/**
 * The options of launching and installing an application in an Appium session, with their
 * defaults.
 */
public enum LaunchOption {
	/** Launch or install the instrumented application. */
	INSTRUMENT_APP(Boolean.FALSE),
	/** A session reset leaves the application running. */
	DONT_STOP_APP_ON_RESET(Boolean.FALSE);

	public final Object defaultVal;

	LaunchOption(Object defaultVal) {
		this.defaultVal = defaultVal;
	}
}
