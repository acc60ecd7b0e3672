/*
 * Runs one script step on a thread of its own, so ScriptExecutor can keep checking for a stop
 * while it waits. Listeners of the owning executor hear of the step first. A "comment" step is
 * then answered locally with a success result; any other step goes by reflection to the Controller
 * when one is given, else through the Client. A result holding "exception" shows an error dialog
 * and sets the owner's stop flag. Once stop is set, by this step or from outside, listeners are
 * not told the step finished.
 */
package talberen.scriptbuilder;

import com.experitest.client.Client;
import com.experitest.device.Device;
import com.experitest.image.ApplicationRegistry;
import com.experitest.image.ImageApplication;
import com.experitest.image.agent.Controller;
import com.experitest.talberen.command.Command;
import com.experitest.talberen.command.CommandParameter;
import com.experitest.talberen.script.ParameterType;
import com.experitest.utils.Messages;

import talberen.ErrorDialog;

import java.util.HashMap;
import java.util.Map;

class CommandThread extends Thread {

	final Command command;
	final Controller controller;
	final Client client;
	final ScriptExecutor owner;

	CommandThread(ScriptExecutor owner, String name, Command command, Controller controller, Client client) {
		super(name);
		this.owner=owner;
		this.command=command;
		this.controller=controller;
		this.client=client;
	}
	
	public void run() {
		// A step with no method fires no listener event at all.
		if (this.command.getMethod() == null || this.command.getMethod().isEmpty()) {
			return;
		}
		
		owner.fireAboutToExecuteStep(owner.currentStep);
		Map<String, Object> result = null;
		// for device selection commands, bring the device window to front
		if (this.command.isDeviceSelection() ) {
			String app = null;
			// Only the first application-typed parameter names the device whose window is raised;
			// with none, app stays null.
			for (CommandParameter p : this.command.getParameters()) {
				if (p.getType().equals(ParameterType.application)) {
					app = p.getValue().toString();
					break;
				}
			}
			ImageApplication application = ApplicationRegistry.getInstance().getApplication(app);
			if (application instanceof Device) {
				Device d = (Device) application;
				if (d.getWindow() != null) {
					d.getWindow().toFront();
				}
			}
		}
		if ("comment".equals(this.command.getMethod())) {
			result = new HashMap<String, Object>();
			result.put("status", true);
			// The first parameter's value is echoed back as the line to log.
			result.put("logLine", this.command.getParameters().get(0).getValue());
		} else if (this.controller != null) {
			this.controller.initCommandParams();
			result = ScriptExecutor.invokeCommand(this.command, this.controller);
		} else {
			try {
				result = this.command.execute(this.client);
			} catch (Throwable e) {
				// A thrown failure is reported as a failed result: below, its error is shown and the
				// run stops.
				result = new HashMap<String, Object>();
				result.put("exception", e.toString());
				result.put("errorMessage", e.getMessage());
			}
		}

		// in case of error:
		if (owner.stop) {
			return;
		}
		if (result != null && result.containsKey("exception")) {
			new ErrorDialog().showError(String.valueOf(result.get("errorMessage")),
					Messages.getString("manualInput.ErrorDialog.title2"));
			owner.stop = true;
		}

		if (owner.stop) {
			return;
		}
		owner.fireStepExecuted(owner.currentStep, result);
	}
}
