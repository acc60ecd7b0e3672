package com.experitest.device.ios.profile.devportal.login;

/**
 * What registering a developer account needs: the Apple Id, its password, the team, and whether
 * the password is kept for the next sign-in.
 */
public interface LoginCredentials {
	String getAppleId();

	String getPassword();

	String getTeamId();

	boolean isKeepLoggedIn();
}
