package com.experitest.image.agent.cloudserver;

/**
 * What the cloud server of the session tells about itself.
 */
public class CloudServerInfo {
	private static final CloudServerInfo instance = new CloudServerInfo();

	public static CloudServerInfo getInstance() {
		return instance;
	}

	public String getServerVersion() {
		return CloudServerManager.getInstance().server().getVersion();
	}
}
