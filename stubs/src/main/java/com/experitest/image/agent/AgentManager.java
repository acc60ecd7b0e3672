package com.experitest.image.agent;

/**
 * Stands for the local device agent process: whether it runs, and stopping it.
 */
public class AgentManager {
	private static final AgentManager instance = new AgentManager();
	private volatile boolean running;

	public static AgentManager getInstance() {
		return instance;
	}

	public boolean isRunning() {
		return running;
	}

	public void stop() {
		running = false;
	}
}
