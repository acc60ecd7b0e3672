package com.experitest.device.ios.profile.devportal.accounts;

import xign.client.entity.team.ADPTeam;

/**
 * A registered developer account with the details of its team.
 */
public class DevPortalAccount extends DeveloperAccount {
	private final ADPTeam team;

	public DevPortalAccount(AccountId id, ADPTeam team) {
		super(id);
		this.team = team;
	}

	public ADPTeam getTeam() {
		return team;
	}
}
