package com.experitest.image.agent.cloudserver.access;

import com.experitest.image.agent.cloudserver.CloudServerManager;

/**
 * Whether the program's cloud session may use the server.
 */
public enum ServerAccess {
	CACHE;

	/**
	 * Throws when the server no longer accepts the session.
	 */
	public void verifyAccess() {
		CloudServerManager.getInstance().verifyAccess();
	}
}
