package com.experitest.image.agent;

/**
 * Stands for the control of the local device agent process: starting and stopping it.
 */
public class AgentController {
	private static final AgentController instance = new AgentController();

	public static AgentController getInstance() {
		return instance;
	}

	public void startAgent() {
		AgentManager.getInstance().start();
	}

	public void stopAgent() {
		AgentManager.getInstance().stop();
	}
}
