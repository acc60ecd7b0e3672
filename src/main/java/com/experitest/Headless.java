package com.experitest;

import org.apache.log4j.Logger;

/**
 * Runs the program's start-up work for the application class that starts, and logs how long the
 * start took.
 */
public class Headless {
	private static final Logger _log = Logger.getLogger(Headless.class);
	private static Class<?> applicationClass;

	public static void setApplicationClass(Class<?> appClass) {
		applicationClass = appClass;
	}

	/**
	 * Runs the task on the calling thread; startTime is when the program started.
	 */
	public static void startTask(Runnable task, long startTime) {
		task.run();
		_log.info(applicationClass.getSimpleName() + " start-up took " + (System.currentTimeMillis() - startTime) + " ms");
	}
}
