package com.experitest.device.ios.profile.devportal;

/**
 * Whether a registered developer account is signed in to the developer portal.
 */
public enum AccountStatus {
	CONNECTED, NOT_CONNECTED
}
