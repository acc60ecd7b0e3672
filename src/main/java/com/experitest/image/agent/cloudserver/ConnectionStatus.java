package com.experitest.image.agent.cloudserver;

/**
 * Where a login to the cloud server stands.
 */
public enum ConnectionStatus {
	NOT_CONNECTED, NEED_TO_SELECT_PROJECT, CONNECTED
}
