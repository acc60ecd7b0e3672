package com.experitest.image.agent.appium;

/**
 * What an Appium session runs: NO_APP is a session on the device alone.
 */
public enum AppType {
	NO_APP
}
