package com.experitest.image.agent.appium;

/**
 * What an Appium session is started with.
 */
public class SessionProperties {
	private final AppType appType;

	public SessionProperties(AppType appType) {
		this.appType = appType;
	}

	public AppType getAppType() {
		return appType;
	}
}
