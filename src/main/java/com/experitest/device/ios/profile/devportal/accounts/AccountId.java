package com.experitest.device.ios.profile.devportal.accounts;

import lombok.Value;

/**
 * A developer account's key: the Apple Id and the team.
 */
@Value(staticConstructor = "of")
public class AccountId {
	String appleId;
	String teamId;
}
