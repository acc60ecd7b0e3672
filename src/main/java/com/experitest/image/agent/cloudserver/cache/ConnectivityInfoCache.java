package com.experitest.image.agent.cloudserver.cache;

import com.experitest.image.agent.cloudserver.CloudServerConnectivityInfo;

/**
 * The connectivity of the program's cloud session, kept after each announced connection.
 */
public enum ConnectivityInfoCache {
	CACHE;

	private volatile CloudServerConnectivityInfo info;

	/**
	 * Throws when there is no cloud session.
	 */
	public CloudServerConnectivityInfo getCloudServerConnectivityInfo() {
		if (info == null) {
			throw new IllegalStateException("Not connected to a cloud server");
		}
		return info;
	}

	public void setCloudServerConnectivityInfo(CloudServerConnectivityInfo info) {
		this.info = info;
	}
}
