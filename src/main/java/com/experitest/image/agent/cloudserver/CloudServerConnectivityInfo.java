package com.experitest.image.agent.cloudserver;

import com.experitest.cloudserver.api.CloudServerProjectInfo;

import java.util.Collection;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The cloud server's answer to a login: the status, the reason of a refusal ("" when none), the
 * user's projects (null when refused) and the project the login is in.
 */
@Getter
@AllArgsConstructor
public class CloudServerConnectivityInfo {
	private final ConnectionStatus status;
	private final String errorMessage;
	private final Collection<CloudServerProjectInfo> projects;
	private final CloudServerProjectInfo connectedProject;

	/**
	 * True once user and password are accepted, even while a project must still be chosen.
	 */
	public boolean isConnected() {
		return status != ConnectionStatus.NOT_CONNECTED;
	}
}
