/*
 * Runs a scenario's commands one after another against the agent through a local UIClient, telling
 * registered ExecutionListeners of each phase. runScript picks a device (in
 * ProductConfig.appiumStudio mode it also checks that an application is chosen) and opens the
 * client and reporter. It then runs any capability commands and walks the steps in order, each
 * inside a CommandThread that executeCommand waits on. The stop, paused and currentStep fields are
 * shared with those threads and with stop(), pause() and continuePause(). Once the client is being
 * opened, the finally block resets currentStep, runs the post-run action and fires executionEnded.
 */
package talberen.scriptbuilder;

import com.experitest.client.Client;
import com.experitest.client.UIClient;
import com.experitest.config.ProductConfig;
import com.experitest.device.Device;
import com.experitest.device.DeviceState;
import com.experitest.device.ManagedDevice;
import com.experitest.device.manager.DeviceManager;
import com.experitest.image.agent.Controller;
import com.experitest.image.agent.appium.AppCapability;
import com.experitest.image.agent.appium.AppType;
import com.experitest.image.agent.appium.AppiumManager;
import com.experitest.image.agent.appium.LaunchOption;
import com.experitest.image.agent.appium.SessionProperties;
import com.experitest.image.agent.appium.backend.context.ContextKind;
import com.experitest.image.agent.appium.backend.context.ContextProperty;
import com.experitest.talberen.ErrorHandler;
import com.experitest.talberen.command.Command;
import com.experitest.talberen.command.CommandParameter;
import com.experitest.talberen.model.SettingKey;
import com.experitest.talberen.model.Settings;
import com.experitest.talberen.model.StudioModel;
import com.experitest.talberen.script.CommandFactory;
import com.experitest.talberen.script.ExecutionListener;
import com.experitest.talberen.script.ParameterType;
import com.experitest.utils.LogLevel;
import com.experitest.utils.Messages;
import com.experitest.utils.ThreadUtils;
import com.experitest.utils.Values;

import talberen.ErrorDialog;
import talberen.actions.OpenDeviceAction;
import talberen.log.view.LogViewController;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Responsible for the execution of the Image Based scripts.
 *
 *
 * Third party apis usage :
 * Client - opens a connection to the agent and issues commands to it
 * Controller - Image Based Controller
 */
public class ScriptExecutor {

	private static Logger log = Logger.getLogger(ScriptExecutor.class);
	
	// singleton
	private static ScriptExecutor instance = new ScriptExecutor();

	public static ScriptExecutor getInstance() {
		return instance;
	}
	
	/**
	 * Context name passed to applyContext when a native app, or no app at all, is in use.
	 */
	public final String nativeAppType   ="NATIVE_APP";
	
	private ArrayList<ExecutionListener> listeners = new ArrayList<ExecutionListener>();

	/**
	 * -1 means idle: isRunning reads it, and fireStop and the finally block of runScript reset it;
	 * CommandThread passes it to listeners as the running step.
	 */
	int currentStep = -1;
	/**
	 * Set by stop(), by a step whose result holds an exception, or by a failed setDevice; cleared
	 * only at the start of runScript.
	 */
	boolean stop = false;
	/**
	 * While true, the step loop waits before the next step; stop() clears it so a stopped run is
	 * not held.
	 */
	private boolean paused = false;
	private String reportPath = null;
	private boolean deviceSelectionDisabled = false;
	

	public boolean getDeviceSelectionDisabled() {
		return deviceSelectionDisabled;
	}

	public void setDeviceSelectionDisabled(boolean deviceSelectionDisabled) {
		this.deviceSelectionDisabled = deviceSelectionDisabled;
	}

	private ScriptExecutor() {
		
	}
	
	/**
	 * Removing first means a listener already registered moves to the end instead of being
	 * notified twice.
	 */
	public void addListener(ExecutionListener listener) {
		listeners.remove(listener);
		listeners.add(listener);
	}
	
	public void removeListener(ExecutionListener listener) {
		listeners.remove(listener);
	}
	/**
	 * Decides on the first command that settles it: setNetworkConditions gives false;
	 * setApplicationTitle, setDevice or waitForDevice give true. Device-management calls, comments
	 * and other set... calls are passed over, and anything else gives false. The two set-named
	 * checks come before the set-prefix skip, so their order matters. A null or empty scenario
	 * gives true, and a list where every command is passed over gives false. Example: [comment,
	 * setDevice, click] gives true at setDevice.
	 */
	private boolean needsDeviceSelection(Scenario scenario)
	{
		if (scenario==null)
		{
			return true;
		}
		List<Command> commands=scenario.getCommands();
		if(commands==null || commands.size()==0)
		{
			return true;
		}
			for (Command command: commands) {
				if ("setNetworkConditions".equals(command.getMethod())) {
					return false;
				} else if ("setApplicationTitle".equals(command.getMethod())) {
					return true;
				} else if ("setDevice".equals(command.getMethod())) {
					return true;
				} else if ("waitForDevice".equals(command.getMethod())) {
					return true;
				} else if ("getDevicesInformation".equals(command.getMethod()) || "addDevice".equals(command.getMethod())
						|| "removeDevice".equals(command.getMethod()) || "resetDeviceBridge".equals(command.getMethod())
						|| "getConnectedDevices".equals(command.getMethod()) || "release".equals(command.getMethod())
						|| "comment".equals(command.getMethod())
						|| (command != null && command.getMethod() != null && command.getMethod().startsWith("set"))) {
					continue;
				} else {
					return false;
				}
			}
		return false;
	}

	/**
	 * Set only in the appiumStudio branch; runScript turns it into selectedDeviceName.
	 */
	private Device selectedDevice = null;
	private String selectedDeviceName = null;
	/**
	 * Taken from the selection dialog's checkbox; when true, the finally block of runScript
	 * inserts a setDevice command.
	 */
	private boolean rememberDeviceChoice = false;
	
	/**
	 * Clears the previous run's choice first. Returns false, after firing executionEnded, when any
	 * listener vetoes the start, when the appiumStudio checks fail or when the device dialog is
	 * cancelled; otherwise returns true.
	 */
	private boolean selectDeviceAndApp(Scenario scenario, SessionProperties properties) {
		selectedDevice = null;
		selectedDeviceName = null;
		rememberDeviceChoice = false;
		//in Appium mode the device choosing dialog is skipped
		if (!fireExecutionAboutToStart()) {
			fireExecutionEnded();
			return false;
		}
		if (ProductConfig.appiumStudio) {
			if(OpenDeviceAction.getInstance().getSelectedDevices().size()!=1)
			{
				ErrorDialog.showMessage("Please select a device","Device Select",null);
				fireExecutionEnded();
				return false;
			}
			// An application is required unless the properties say AppType.NO_APP; null properties
			// require one too.
			if (properties==null || properties.getAppType()!=AppType.NO_APP) {
				if (AppiumManager.MANAGER.getSelectedApp()==null)
				{
					ErrorDialog.showNotice("Please select an application","Application Select");
					fireExecutionEnded();
					return false;
				}
			}
			// The size check above guarantees exactly one selected device here.
			selectedDevice = OpenDeviceAction.getInstance().getSelectedDevices().iterator().next();
			return true;
		} else if (selectedDevice != null) {
			// we are OK
		} else {
			// The device dialog is reached only when needsDeviceSelection returns false; a null
			// scenario returns true there, so scenario is non-null below.
			if (!needsDeviceSelection(scenario)) {
			List<ManagedDevice> devices = new ArrayList<ManagedDevice>();
			for (ManagedDevice d : DeviceManager.getInstance().getDevices()) {
				if (d.getDeviceState() == DeviceState.Open || d.getDeviceState() == DeviceState.Ready)
					devices.add(d);
			}
			boolean hasApplication = false;
			// Any enabled command other than addDevice or setDevice counts; with none, the first
			// open device is taken without asking.
			for (Command command : scenario.getCommands()) {
				if (command.getMethod() != null && command.isEnabled()
						&& !command.getMethod().equalsIgnoreCase("addDevice")
						&& !command.getMethod().equalsIgnoreCase("setDevice")) {
					hasApplication = true;
					break;
				}
			}
			// With no Open or Ready device nothing is chosen and true is returned with
			// selectedDeviceName null, so no setDevice is sent.
			if (devices.size() > 0) {
					
					Object choice = null;
					
					if (!hasApplication) {
						choice = devices.get(0);
					} else {
						Object[] ret = ErrorDialog.selectOption(Messages.getString(
								"test.select.device.message"),
								Messages.getString("test.select.device.title"), devices
								.toArray(), Messages
								.getString("test.select.device.checkbox"), Boolean.parseBoolean(Settings
								.getInstance().getValue(SettingKey.SELECT_DEVICE_CHECKBOX)));
						if (ret != null) {
							// ret[0] is the chosen device and ret[1] the checkbox state, which is
							// also saved as the checkbox default for next time; a null ret leaves
							// choice null and ends the run.
							choice = ret[0];
							rememberDeviceChoice = ((Boolean) ret[1]).booleanValue();
							Settings.getInstance().setValue(
									SettingKey.SELECT_DEVICE_CHECKBOX,
									ret[1].toString());
						}
					}
					if (choice == null) {
						fireExecutionEnded();
						return false;
					}
					selectedDeviceName = choice.toString();
				}
			}
		}
		return true;
	}

	private String contextName;

	/**
	 * Sets contextName, which later fills zone and dump parameters, and sets the selected device
	 * type's context property: "false" for web or instrumented native, "true" otherwise. Example:
	 * "NATIVE_APP" becomes "native_app" and sets "true". A destination that ContextKind does not
	 * recognise leaves contextName unchanged. contextDestination must not be null.
	 */
	private void applyContext(Client client, String contextDestination) {
		contextDestination = contextDestination.trim().toLowerCase();
		if (contextDestination.startsWith("web")) {
			contextName = "WEB";
		} else {
			ContextKind.fromString(contextDestination).ifPresent(c -> {
				contextName = c.seetestName;
			});
		}
		
		if(client != null) {
			ContextProperty contextType = ContextProperty.fromType(AppiumManager.MANAGER
					.getDeviceSelectionProvider().getSelectedDevice().getDeviceType());
			if (contextDestination.startsWith("web") || "native_app_instrumented".equals(contextDestination)) {
				
				client.setProperty(contextType.key, "false");
			} else {
				client.setProperty(contextType.key, "true");
			}
		}
	}
			
	
	/**
	 * Executes a script
	 */
	public void runScript(Scenario scenario, Integer[] runIndexes,SessionProperties properties) {
		// Capability commands, built only in appiumStudio mode, run before any step and count as
		// work even when no step is listed.
		List<Command> commandsFromCapabilities = null;
		if (ProductConfig.appiumStudio) {
			commandsFromCapabilities = AppiumManager.MANAGER.getAppiumCapabilitiesCommands(properties);
		}
		
		List<Command> commands = scenario.getCommands();
		// With null runIndexes every enabled index is run in ascending order; for enabled steps 0
		// and 2 of 3 it gives [0, 2]. A caller's array is used as given, so disabled steps listed
		// there still run.
		if (runIndexes == null) {
			List<Integer> listIndexes = new LinkedList<Integer>();
			runIndexes = new Integer[commands.size()];
			for (int i = 0; i < commands.size(); i++) {
				if (commands.get(i).isEnabled()) {
					listIndexes.add(i);
				}
			}
			runIndexes = listIndexes.toArray(new Integer[0]);
		}

		// Returning here fires no listener event and leaves stop as it was.
		if ((runIndexes.length == 0) && (commandsFromCapabilities == null || commandsFromCapabilities.size() == 0)) {
			return;
		}
		// Clearing both flags before selection keeps a stop from an earlier run from ending this
		// one.
		stop = false;
		Controller.setStop(false);
		if (!selectDeviceAndApp(scenario,properties)) {
			return;
		}
		if (selectedDevice!=null) {
			selectedDeviceName = selectedDevice.toString();
		}
		

		try {
			Controller controller = null;
			boolean monitorStarted = false;
			boolean videoRecordStarted = false;
			// The report type comes from the default.reporter.type setting, with html when it is
			// absent.
			String reportType = Values.firstNonNull(Settings.getInstance().getProperty("default.reporter.type"), "html");
			
			Client client = null;
			try {
				// If no agent answers on localhost, agent.exe from the working directory is
				// started when present and, after a pause for it to start listening, the
				// connection is tried once more. A second failure propagates through the finally
				// block.
				client = new UIClient("127.0.0.1", StudioModel.getInstance().getAgentPort(), true);
			} catch (Exception e) {
				File agentFile = new File(System.getProperty("user.dir"), "agent.exe");
				if (agentFile.exists()) {
					try {
						Runtime.getRuntime().exec("agent.exe", null, agentFile.getParentFile());
						ThreadUtils.sleep(5000);
					} catch (IOException e1) {
						ErrorHandler.getInstance().handleException(e1);
					}
				}
				client = new UIClient("127.0.0.1", StudioModel.getInstance().getAgentPort(), true);
			}

			client.setThrowExceptionOnFail(false);
			// The cast holds because client is always built as a UIClient above.
			UIClient uiclient = (UIClient) client;
			client.setProjectBaseDirectory(StudioModel.getInstance().getProject().getBaseDirectory().getAbsolutePath());
			String textSubstitutionFile = StudioModel.getInstance().getProject().getProperty("text_substitutions");
			// A failure to load the text substitution file is printed and the run goes on.
			if (null != textSubstitutionFile && !textSubstitutionFile.isEmpty()) {
				try {
					client.setLanguagePropertiesFile(textSubstitutionFile);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			reportPath = client.setReporter(reportType, StudioModel.getInstance().getReportSettings().getDirectory().getAbsolutePath(), scenario.getName());
			// The reporter's outcome is read from the last result map; a false status shows an
			// error and returns, and the finally block still ends the run.
			Object reporterStatus = client.getLastCommandResultMap().get("status");

			if (Boolean.FALSE.equals(reporterStatus)) {
				new ErrorDialog().showError(Messages.getString("manualInput.ErrorDialog.message1"),
						Messages.getString("manualInput.ErrorDialog.title1"));
				return;
			}

			// A failing setDevice shows its message and sets stop, so the capability loop breaks
			// at once or the step loop halts at its first stop check.
			if (selectedDeviceName != null ) {
				try {
					client.setDevice(selectedDeviceName);
				} catch (Throwable e) {
					new ErrorDialog().showError(String.valueOf(e.getMessage()), Messages.getString("manualInput.ErrorDialog.title2"));
					stop = true;
				}
			}

			// The last element of runIndexes is taken as the highest, so it must be in ascending
			// order; it is capped at the last command. Example: [1, 4] with 3 commands gives
			// lastStep 2. Steps not listed are still visited so held device commands are seen.
			int lastStep = -1;
			if (runIndexes.length > 0)
				lastStep = Math.min(runIndexes[runIndexes.length - 1], commands.size() - 1);
			// device commands are held back until the next command that actually runs
			Command commandBefore = null;

			boolean launchBeforeFailed = false; // set once a held back device command has been executed
			// True while a listed device command is held, so an unlisted one does not replace it.
			boolean setDevMode = false;
			if (commandsFromCapabilities!=null && commandsFromCapabilities.size() > 0) {
				
				for (Command commandFromCapabilities : commandsFromCapabilities) {
					if (stop) {
						fireStop();
						// the steps are not walked, so the stop is told once
						lastStep = -1;
						break;
					}
					executeCommand(controller, uiclient, commandFromCapabilities);
				}
			}
			
			// Browser gives the web context, an instrumented app NATIVE_APP_INSTRUMENTED, and any
			// other app or "no.app" the native context.
			if (ProductConfig.appiumStudio) {
				if (AppiumManager.MANAGER.isBrowserSelected()) {
					applyContext(client,ContextKind.WEB.appiumName);
				} else if (AppiumManager.MANAGER.getSelectedApp()!=null &&
						!"no.app".equals(AppiumManager.MANAGER.getSelectedApp().getName())) {
					applyContext(client,AppiumManager.MANAGER.getAppCapabilityBoolean(AppiumManager.MANAGER.getSelectedApp(), AppCapability.INSTRUMENT) ? "NATIVE_APP_INSTRUMENTED":nativeAppType);
				} else {						
					applyContext(client,nativeAppType);					
				}
			}
			for (currentStep = 0; currentStep <= lastStep; currentStep++) {

				Command command = commands.get(currentStep);
				// Device selection and waitForDevice steps never run where they stand; at most one
				// is held in commandBefore and runs just before the next listed ordinary step. A
				// listed one replaces any held one, reporting it skipped. An unlisted one does so
				// only until a held command has run and while no listed one is held. Example:
				// listed [setDevice A, setDevice B, click] reports A skipped and runs B before
				// click.
				if(command.isDeviceSelection() || "waitForDevice".equalsIgnoreCase(command.getMethod()))
				{
					if(containsIndex(runIndexes, currentStep))
					{
						if (commandBefore!=null)
						{
							reportSkippedCommand(commandBefore);
							commandBefore=null;
						}
						commandBefore=commands.get(currentStep);
						setDevMode=true;
					}
					else if(!launchBeforeFailed && !setDevMode)
					{
						//as long as we have commands that were not launched, 
						//we will report skipped for the previous one
						if (commandBefore!=null)
						{
							//we will see that the command was reported only once
							reportSkippedCommand(commandBefore);
						}
						commandBefore=commands.get(currentStep);
					}
					continue;
				}

				// Stop is checked both before and after the pause wait, so a stop given during a
				// pause ends the run without running the step.
				if (stop) {
					fireStop();
					break;
				}

				synchronized (this) {
					// wait(1000) rechecks paused each second even without a notify; an interrupt
					// is ignored and the wait goes on.
					while (paused) {
						try {
							this.wait(1000);
						} catch (InterruptedException e) {
						}
					}
				}
				if (stop) {
					fireStop();
					break;
				}
				// Steps not listed are passed over only after the stop and pause checks, so those
				// still apply to them.
				if (!containsIndex(runIndexes, currentStep))
					continue;
				// If the held command stops the run, the step itself is not run.
				if (commandBefore !=null) {
					executeCommand(controller, uiclient, commandBefore);
					commandBefore=null;
					if(stop) {
						fireStop();
						break;
					}
					launchBeforeFailed=true;
					setDevMode=false;
				}
				
				// These flags follow whether the listed steps leave a monitor or a recording open;
				// the last command of each pair decides, and after the loop an open one is closed.
				if ("startMonitor".equalsIgnoreCase(command.getMethod()) && command.isEnabled()) {
					monitorStarted = true;
				}

				if ("GetMonitorsData".equalsIgnoreCase(command.getMethod()) && command.isEnabled()) {
					monitorStarted = false;
				}

				if ("StartVideoRecord".equalsIgnoreCase(command.getMethod()) && command.isEnabled()) {
					videoRecordStarted = true;
				}

				if ("StopVideoRecord".equalsIgnoreCase(command.getMethod()) && command.isEnabled()) {
					videoRecordStarted = false;
				}
				
				if (ProductConfig.appiumStudio) {
					// launch requires at least three parameters and install two. Parameter 1 gets
					// the INSTRUMENT_APP default, and launch names starting with chrome, safari or
					// http switch to the web context, others to native.
					if ("launch".equalsIgnoreCase(command.getMethod())) {
						
						String appName =  command.getParameters().get(0).getValue();
						boolean isWeb = false;
						if (appName!=null && !appName.trim().isEmpty()) {
							String lowerCaseAppName=appName.toLowerCase();
									 
							isWeb = lowerCaseAppName.startsWith("chrome")|| 
									lowerCaseAppName.startsWith("safari")||
									lowerCaseAppName.startsWith("http");
							applyContext(client,isWeb ? "WEB":"NATIVE");
						}
						command.getParameters().get(1).setValue(LaunchOption.INSTRUMENT_APP.defaultVal.toString());
						
						boolean dontStop = (boolean) LaunchOption.DONT_STOP_APP_ON_RESET.defaultVal;
						// Parameter 2 gets the negation of the DONT_STOP_APP_ON_RESET default: a
						// default of true writes "false".
						command.getParameters().get(2).setValue(String.valueOf(!dontStop));
						
					}
					
					if ("install".equalsIgnoreCase(command.getMethod())) {
							command.getParameters().get(1).setValue(LaunchOption.INSTRUMENT_APP.defaultVal.toString());	
					} else if ("SetContext".equalsIgnoreCase(command.getMethod()) && command.isEnabled()) {
						CommandParameter context = command.getArguments().get(0);
						applyContext(client,context.getValue());
						continue;
					}
					command = command.copy();
					
					// Every zone, zone_no_ocr and dump_type parameter of the command sent gets the
					// current contextName, for example WEB after a browser launch.
					for (CommandParameter parameter : command.getParameters()) {
						if (ParameterType.zone==parameter.getType() || 
								ParameterType.zone_no_ocr==parameter.getType() || 
								ParameterType.dump_type ==parameter.getType()) {
							parameter.setValue(contextName);
						}
					}
				} 
				executeCommand(controller, uiclient, command);
			}
			// A device command still held at the end never ran, so it is reported skipped.
			if(commandBefore!=null)
			{
				reportSkippedCommand(commandBefore);
			}
			ThreadUtils.sleep(1000);

			
			if (monitorStarted) {
				if (controller != null) {
					controller.getMonitorsData("");
				} else {
					client.getMonitorsData("");
				}
			}

			if (videoRecordStarted) {
				if (controller != null) {
					controller.stopVideoRecord();
				} else {
					client.stopVideoRecord();
				}
			}

			// The report is also produced after a stop breaks the loop, but not after the reporter
			// check returns early.
			if (controller != null) {
				controller.generateReport();
			} else {
				client.generateReport();
			}

		} finally {

			// Inserting setDevice at index 0 of the ScriptModel means needsDeviceSelection returns
			// true on it, so the device dialog is not offered there again.
			if (!ProductConfig.appiumStudio && rememberDeviceChoice) {
				ScriptModel.getInstance().addCommand(CommandFactory.getInstance().createSetDeviceCommand(selectedDeviceName), 0);
			}
			currentStep = -1;
			if (StudioModel.getInstance().isProjectOpen()) {
				PostRunAction.getInstance().actionPerformed(null);
			}
			// Run on its own thread so the 2000 ms wait does not delay executionEnded.
			new FrontWindowRaiser(this).start();
			fireExecutionEnded();
		}
	}

	/**
	 * Logs an Info event for a held device command that never ran. Only waitForDevice, or a device
	 * selection command whose first parameter is named Device, is reported, using the device
	 * description when the name is known and the raw name otherwise. Any exception is logged, not
	 * thrown.
	 */
	private void reportSkippedCommand( Command command)
	{
		try
		{
			if("waitForDevice".equalsIgnoreCase(command.getMethod()))
			{
				LogViewController.INSTANCE.reportEvent("Test_Executor", 
						"Skipping Wait For Device since the device is not being used in the script.\n", LogLevel.Info);
				return;
			}
			else
			{
				//setDevice
				if (!command.isDeviceSelection() || command.getParameters().isEmpty() ||  
						!command.getParameters().get(0).getName().equalsIgnoreCase("Device")) {
					return;
				}
				String deviceName = command.getParameters().get(0).getValue();
				ManagedDevice device = DeviceManager.getInstance().getDeviceByName(deviceName);
				
				if (device != null) {
					LogViewController.INSTANCE.reportEvent("Test_Executor", 
						"Skipping Set Device since the device is not being used in the script.\n" + device.getDeviceInfo().getDescription(), LogLevel.Info);
				} else {
					LogViewController.INSTANCE.reportEvent("Test_Executor", 
						"Skipping setDevice(" + deviceName + "), since the device is not being used in the script.", LogLevel.Info);
					}
			}
		}
		catch(Exception e)
		{
			Logger.getLogger(ScriptExecutor.class).error("Can't report setDevice skipped", e);
		}
	}
	
		
	/**
	 * Polls the command thread once a second until it ends or stop is seen; on a stop it
	 * interrupts the thread once and returns without waiting. If stop is already set it returns at
	 * once, and CommandThread then skips reporting its step.
	 */
	private void executeCommand(Controller controller, UIClient uiclient, 
			Command command) {
		Thread commandThread = new CommandThread(this, "Command executing: " + command.getMethod(), command, controller, uiclient);
		commandThread.start();

		while (!stop) {
			try {
				commandThread.join(1000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			if (!commandThread.isAlive())
				break;
			else if (stop) {
				commandThread.interrupt();
			}
		}
	}

	/**
	 * A linear scan; each Integer is unboxed for the comparison, so values are compared, not
	 * references.
	 */
	public static boolean containsIndex(Integer[] runIndexes, int i) {
		for (int j = 0; j < runIndexes.length; j++) {
			if (runIndexes[j] == i)
				return true;
		}
		return false;
	}

	
	protected void fireAboutToExecuteStep(int step) {
		for (ExecutionListener l : listeners) {
			l.aboutToExecuteStep(step);
		}
	}
	
	protected void fireStepExecuted(int step, Map<String, Object> result) {
		for (ExecutionListener l : listeners) {
			l.stepExecuted(step, result);
		}
	}
	
	/**
	 * Asks listeners in order and stops at the first false, so later listeners are not asked.
	 */
	protected boolean fireExecutionAboutToStart() {
		for (ExecutionListener l : listeners) {
			if (!l.executionAboutToStart()) {
				return false;
			}
		}
		return true;
	}
	
	protected void fireExecutionEnded() {
		for (ExecutionListener l : listeners) {
			l.executionEnded();
		}
	}
	
	protected void fireStop() {
		// currentStep is reset before listeners are told, so isRunning is already false when they
		// react.
		currentStep = -1;
		for (ExecutionListener l : listeners) {
			l.stop();
		}
	}
	
	protected void firePause() {
		for (ExecutionListener l : listeners) {
			l.pause();
		}
	}
	
	protected void fireContinuePause() {
		for (ExecutionListener l : listeners) {
			l.continuePause();
		}
	}
	
	public int getCurrentStep() {
		return currentStep;
	}

	/**
	 * The notify wakes a paused step loop at once instead of after its one-second wait.
	 */
	public void stop() {
		stop = true;
		paused = false;
		Controller.setStop(true);
		synchronized (this) {
			this.notify();
		}
	}

	public String getReportPath() {
		return reportPath;
	}

	/**
	 * Takes effect at the next step boundary; a command already running is not interrupted.
	 */
	public void pause() {
		paused = true;
		firePause();
	}
	
	public void continuePause() {
		paused = false;
		synchronized (this) {
			this.notify();
		}
		fireContinuePause();
	}

	public boolean isPaused() {
		return paused;
	}

	/**
	 * currentStep stays -1 during device selection and client setup, so this is false until the
	 * step loop starts.
	 */
	public boolean isRunning() {
		return currentStep != -1;
	}
	

	
	
	/**
	 * Finds a public controller method by the command's name and parameter types and invokes it
	 * with its arguments. A Map result is returned as is and any other result becomes an empty
	 * map. A failed lookup or invocation is logged, then a RuntimeException naming the method is
	 * thrown.
	 */
	public static Map<String, Object> invokeCommand(Command command, Controller controller) {
		Object ret;
		try {
			Method method = controller.getClass().getMethod(command.getMethod(), command.getParameterTypes());
			if (method != null) {
				ret = method.invoke(controller, command.getArguments());
				if (ret instanceof Map) {
					return (Map<String, Object>) ret;
				} else {
					return new HashMap<String, Object>();
				}
			}
		} catch (Exception e) {
			log.error("Got an exception.", e);
		}
		throw new RuntimeException("Failed to execute command " + command.getMethod());
	}

}
