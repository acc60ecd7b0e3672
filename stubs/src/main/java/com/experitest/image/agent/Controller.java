package com.experitest.image.agent;

import java.util.Map;

/**
 * Stands for the device agent's in-process engine. The studio runs no engine of its own (its
 * scripts go through the agent's client), so none is made; only its stop flag, which a script
 * run sets, is kept.
 */
public abstract class Controller {
	private static volatile boolean stop;

	public static void setStop(boolean stop) {
		Controller.stop = stop;
	}

	public abstract void initCommandParams();

	public abstract Map<String, Object> getMonitorsData(String csvFilePath);

	public abstract Map<String, Object> stopVideoRecord();

	public abstract Map<String, Object> generateReport();
}
