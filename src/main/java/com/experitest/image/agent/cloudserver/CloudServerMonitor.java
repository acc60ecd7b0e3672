package com.experitest.image.agent.cloudserver;

import com.experitest.utils.Messages;

/**
 * What the cloud server of the session tells its users.
 */
public enum CloudServerMonitor {
	MONITOR;

	/**
	 * The server's support message; without a session, a note that there is none.
	 */
	public String getSupportMessage() {
		CloudServerManager manager = CloudServerManager.getInstance();
		return manager.isConnectedToCloudServer() ? manager.server().getSupportMessage() : Messages.getString("cloudSupport.notConnected");
	}
}
