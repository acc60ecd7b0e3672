package com.experitest.image.agent.appium;

/**
 * The settings of an application for its Appium sessions: the start URL of a browser, whether it
 * runs instrumented, whether its data is kept between sessions (no reset) and whether the session
 * installs it.
 */
public enum AppCapability {
	URL, INSTRUMENT, NO_RESET, INSTALL
}
