/*
 * Scans a scenario once, at construction, and records which kinds of commands it contains as
 * boolean flags, alongside the selected device's DeviceInfo and the selected app's AppConfig, for
 * code generators to query. Method names are mostly matched ignoring case, while ELEMENT_COMMANDS
 * is matched exactly. It also serves per-key counters and a sequence number for naming generated
 * items, answers which context applies at a given command, and picks a driver type from the device
 * platform. Instances are made only through create.
 */
package talberen.scriptbuilder.codegen;

import com.experitest.talberen.command.Command;
import com.google.common.collect.Sets;

import talberen.scriptbuilder.Scenario;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class ScenarioScanner {
	/**
	 * Button names are matched after the deviceAction argument is trimmed and lowercased, so
	 * entries must be lowercase.
	 */
	private static final Set<String> DEVICE_BUTTONS = Sets.newHashSet(new String[] { "home", "back", "wake", "power",
			"menu", "volume down", "volume up", "recent apps" });
	private static final Set<String> ELEMENT_COMMANDS = Sets.newHashSet(new String[] { "elementGetText", "elementSwipe",
			"elementGetProperty", "verifyElementFound", "elementSendText", "click", "waitForElement" });
	private boolean deviceButton;
	private boolean elementCommand;
	private boolean deviceAction;
	boolean swipe;
	private boolean capture;
	private boolean waitForElement;
	private boolean contextList;
	private boolean sleep;
	private boolean orientation;
	boolean launch;
	private Map<String, AtomicInteger> counters = new HashMap<String, AtomicInteger>();
	public static final String CONTEXT_NATIVE_APP = "NATIVE_APP";
	public static final String CONTEXT_WEBVIEW = "WEBVIEW_1";
	Scenario scenario;
	public DeviceInfo deviceInfo;
	public AppConfig appConfig;

	/**
	 * Each key's counter starts at 1 and advances per call: the first two calls for one key return
	 * 1, then 2.
	 */
	public int nextCount(String key) {
		if (!counters.containsKey(key)) {
			counters.put(key, new AtomicInteger(1));
		}
		return counters.get(key).getAndIncrement();
	}

	public boolean getCapture() {
		return capture;
	}

	public boolean getDeviceAction() {
		return deviceAction;
	}

	public boolean getSwipe() {
		return swipe;
	}

	public boolean getWaitForElement() {
		return waitForElement;
	}

	public boolean getContextList() {
		return contextList;
	}

	public boolean getSleep() {
		return sleep;
	}

	/**
	 * Given a command in the active test, return the context that should be
	 * applied on this command.
	 * 
	 * If there was no context commands, the default will be set to native.
	 * 
	 * If the last enabled context command up to this command starts with
	 * "native_app", "NATIVE" will be returned, otherwise "WEB"
	 * 
	 * @param target the command to look up
	 * @return "NATIVE" or "WEB"
	 */
	public String contextFor(Command target) {
		// Scans from the start on every call. A target not in the list gets the context left by
		// the last enabled setContext.
		String context = "NATIVE";
		for (int i = 0; i < scenario.getCommands().size(); i++) {
			Command command = scenario.getCommands().get(i);
			if ("setContext".equalsIgnoreCase(command.getMethod())) {
				if (command.isEnabled()) {
					if (command.getArguments().get(0).getValue().toLowerCase().trim()
							.startsWith("native_app")) {
						context = "NATIVE";
					} else {
						context = "WEB";
					}
				}
			}
			// The check follows the update, so a setContext command's own context is the one it
			// sets.
			if (command == target) {
				return context;
			}
		}
		return context;
	}

	public boolean getElementCommand() {
		return elementCommand;
	}

	public boolean getOrientation() {
		return orientation;
	}

	public boolean getDeviceButton() {
		return deviceButton;
	}

	/**
	 * Starts at 1 and is shared by every nextSequence call on this scanner.
	 */
	private int sequence = 1;

	public int nextSequence() {
		return sequence++;
	}

	/**
	 * An .app bundle counts only as an existing directory; any other name counts only as an
	 * existing regular file.
	 */
	static boolean isAppArtifact(File file) {
		if (file == null || !file.exists())
			return false;
		if (file.getName().endsWith(".app")) {
			return file.isDirectory();
		}
		return file.isFile();
	}

	public static ScenarioScanner create(Scenario scenario) {
		return new ScenarioScanner(scenario);
	}

	public String driverType(boolean withElementType) {
		if (deviceInfo.isAndroid()) {
			return withElementType ? "AndroidDriver<AndroidElement>" : "AndroidDriver<>";
		} else if (deviceInfo.isIOS()) {
			return withElementType ? "IOSDriver<IOSElement>" : "IOSDriver<>";
		}
		// Reached only when the platform is UNKNOWN.
		return "// please select device at the devices panel";
	}

	private ScenarioScanner(Scenario scenario) {
		this.scenario = scenario;
		deviceInfo = new DeviceInfo();
		appConfig = new AppConfig();
		for (Command command : scenario.getCommands()) {
			if ("capture".equalsIgnoreCase(command.getMethod()))
				capture = true;
			if ("dragcoordinates".equalsIgnoreCase(command.getMethod())
					|| "swipe".equalsIgnoreCase(command.getMethod())
					|| "elementSwipe".equalsIgnoreCase(command.getMethod()))
				swipe = true;
			if ("waitForElement".equalsIgnoreCase(command.getMethod()))
				waitForElement = true;
			if ("deviceAction".equalsIgnoreCase(command.getMethod()))
				deviceAction = true;
			if ("getcontextlist".equalsIgnoreCase(command.getMethod()))
				contextList = true;
			if ("sleep".equalsIgnoreCase(command.getMethod()))
				sleep = true;
			if (ELEMENT_COMMANDS.contains(command.getMethod()))
				elementCommand = true;
			// For deviceAction commands the first argument decides between the orientation flag
			// (LANDSCAPE or PORTRAIT) and the device button flag; other values set neither.
			if ("deviceaction".equalsIgnoreCase(command.getMethod())) {
				String action = command.getArguments().get(0).getValue().trim().toLowerCase();
				if ("LANDSCAPE".equalsIgnoreCase(action) || "PORTRAIT".equalsIgnoreCase(action))
					orientation = true;
				else if (DEVICE_BUTTONS.contains(action))
					deviceButton = true;
			}
			if ("launch".equalsIgnoreCase(command.getMethod()))
				launch = true;
		}
	}

	boolean isEnabled(Command command) {
		return command.isEnabled();
	}

}
