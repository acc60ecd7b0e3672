package com.experitest.client;

/**
 * Stands for the client of the local device agent that the studio itself runs scripts through;
 * it works as Client does.
 */
public class UIClient extends Client {
	public UIClient(String host, int port, boolean useSessionID) {
		super(host, port, useSessionID);
	}
}
