package com.experitest.image.agent;

/**
 * Stands for the local device agent process: whether it runs, its configured value (set in the
 * agents dialog), starting and stopping it.
 */
public class AgentManager {
	private static final AgentManager instance = new AgentManager();
	private volatile boolean running;
	private volatile Integer configuredValue = 1;

	public static AgentManager getInstance() {
		return instance;
	}

	public boolean isRunning() {
		return running;
	}

	/**
	 * The agent can run on this machine.
	 */
	public boolean isEnabled() {
		return true;
	}

	public Integer getConfiguredValue() {
		return configuredValue;
	}

	public void setConfiguredValue(Integer value) {
		configuredValue = value;
	}

	public String getStatusText() {
		return running ? "Running" : "Stopped";
	}

	void start() {
		running = true;
	}

	public void stop() {
		running = false;
	}
}
