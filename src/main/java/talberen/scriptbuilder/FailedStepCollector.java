package talberen.scriptbuilder;

import com.experitest.talberen.script.ExecutionListener;
import com.experitest.utils.LogLevel;

import talberen.log.view.LogViewController;

import java.util.ArrayList;
import java.util.Map;

/**
 * Collects the results of failed steps for the current run; each new run starts with an empty
 * list. At the end of the run the failed steps' files go to the event log.
 */
public class FailedStepCollector implements ExecutionListener {
	
	private static FailedStepCollector instance = null;
	
	public static FailedStepCollector getInstance() {
		if (instance == null) {
			instance = new FailedStepCollector();
		}
		return instance;
	}

	private FailedStepCollector() {
	}
	
	private ArrayList<Map<String, Object>> failedSteps = new ArrayList<Map<String, Object>>(); 
	
	@Override
	public void aboutToExecuteStep(int currentStep) {
	}

	@Override
	public void continuePause() {
	}

	@Override
	public boolean executionAboutToStart() {
		failedSteps = new ArrayList<Map<String, Object>>();
		return true;
	}

	@Override
	public void executionEnded() {
		ArrayList<String> failedFiles = new ArrayList<String>();
		// Gathers the outFile of each failed result, then empties the list.
		if (failedSteps.size() > 0) {
			for (Map<String, Object> result : failedSteps) {
				if (result.containsKey("outFile")) {
					failedFiles.add(result.get("outFile").toString());
				}
			}
			failedSteps.clear();
			LogViewController.INSTANCE.reportEvent("Test_Executor", "Failed steps: " + String.join(", ", failedFiles), LogLevel.Error);
		}
	}

	@Override
	public void pause() {
	}

	@Override
	public void stepExecuted(int currentStep, Map<String, Object> result) {
		if (result == null) {
			return;
		}
		// Only a status of Boolean.FALSE counts as failed; a missing status does not.
		Object status = result.get("status");
		if (Boolean.FALSE.equals(status)) {
			failedSteps.add(result);
		}
	}

	@Override
	public void stop() {
	}

}
