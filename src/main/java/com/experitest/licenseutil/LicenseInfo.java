package com.experitest.licenseutil;

import com.experitest.image.agent.cloudserver.CloudServerUtils;
import com.experitest.talberen.CloudServerData;

/**
 * Who the licence is for.
 */
public class LicenseInfo {
	private static final LicenseInfo instance = new LicenseInfo();

	public static LicenseInfo getInstance() {
		return instance;
	}

	/**
	 * The cloud user that asks for the cloud licence: the user of the saved cloud login; "" when
	 * there is none.
	 */
	public String getUserId() {
		CloudServerData saved = new CloudServerUtils().getDefaultCloudServer();
		return saved == null ? "" : saved.getUserName();
	}
}
