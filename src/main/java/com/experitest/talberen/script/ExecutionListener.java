package com.experitest.talberen.script;

import java.util.Map;

/**
 * Hears of a script run: its start (which any listener may refuse), each step before it runs and
 * its result, a stop, a pause, a resume and the end of the run. The calls come from the run's own
 * threads.
 */
public interface ExecutionListener {
	void aboutToExecuteStep(int step);

	/**
	 * The result the agent gave: "status" (Boolean), "logLine", "outFile" and the command's answer.
	 */
	void stepExecuted(int step, Map<String, Object> result);

	/**
	 * False cancels the run.
	 */
	boolean executionAboutToStart();

	void executionEnded();

	void stop();

	void pause();

	void continuePause();
}
