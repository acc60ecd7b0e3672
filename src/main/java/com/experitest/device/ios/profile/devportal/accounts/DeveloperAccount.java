package com.experitest.device.ios.profile.devportal.accounts;

/**
 * A developer account: an Apple Id working in one of its teams.
 */
public class DeveloperAccount {
	private final AccountId id;

	public DeveloperAccount(AccountId id) {
		this.id = id;
	}

	public AccountId getId() {
		return id;
	}

	public String getAppleId() {
		return id.getAppleId();
	}

	public String getTeamId() {
		return id.getTeamId();
	}

	@Override
	public String toString() {
		return getAppleId() + " : " + getTeamId();
	}
}
