package com.experitest.image.agent.appium;

import com.experitest.talberen.agent.Agent;
import com.experitest.talberen.agent.CapabilityListener;
import com.experitest.talberen.apps.Application;
import com.experitest.talberen.command.Command;
import com.experitest.talberen.script.CommandFactory;
import com.experitest.utils.Values;

import talberen.panels.DeviceTable;

import java.util.ArrayList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The application the Appium sessions run and each application's capabilities; the capability
 * listeners are told of every change.
 */
public class AppiumManager {
	public static final AppiumManager MANAGER = new AppiumManager();
	private final Map<Application, AppiumCapabilities> capabilities = new HashMap<>();
	private final List<CapabilityListener> listeners = new CopyOnWriteArrayList<>();
	private Application selectedApp;

	public Application getSelectedApp() {
		return selectedApp;
	}

	public void setSelectedApp(Application app) {
		selectedApp = app;
		fireChanged(app);
	}

	/**
	 * The value of the application's capability; null when not set.
	 */
	public Object getAppCapabilityValue(Application app, AppCapability capability) {
		return capabilities.computeIfAbsent(app, a -> new AppiumCapabilities()).get(capability);
	}

	public boolean getAppCapabilityBoolean(Application app, AppCapability capability) {
		return Boolean.parseBoolean(String.valueOf(getAppCapabilityValue(app, capability)));
	}

	public void setAppCapabilityValue(Application app, AppCapability capability, Object value) {
		capabilities.computeIfAbsent(app, a -> new AppiumCapabilities()).put(capability, value);
		fireChanged(app);
	}

	public void registerCapabilityListener(CapabilityListener listener) {
		listeners.add(listener);
	}

	private void fireChanged(Application app) {
		AppiumCapabilities changed = capabilities.computeIfAbsent(app, a -> new AppiumCapabilities());
		listeners.forEach(listener -> listener.onAgentChanged(Agent.LOCAL, changed));
	}

	/**
	 * True when the application selected is a browser (its name starts with Chrome or Safari).
	 */
	public boolean isBrowserSelected() {
		String name = selectedApp == null ? "" : String.valueOf(selectedApp.getName()).toLowerCase();
		return name.startsWith("chrome") || name.startsWith("safari");
	}

	/**
	 * The device table, whose selected device the sessions run on.
	 */
	public DeviceTable getDeviceSelectionProvider() {
		return DeviceTable.getInstance();
	}

	/**
	 * The steps that begin a session on the selected application, from its capabilities: install
	 * it when INSTALL is set, then launch it (a browser at its URL, else its name); none without an application or
	 * for a NO_APP session.
	 */
	public List<Command> getAppiumCapabilitiesCommands(SessionProperties properties) {
		List<Command> commands = new ArrayList<>();
		if (selectedApp == null || properties != null && properties.getAppType() == AppType.NO_APP) {
			return commands;
		}
		String instrument = String.valueOf(getAppCapabilityBoolean(selectedApp, AppCapability.INSTRUMENT));
		boolean noReset = getAppCapabilityBoolean(selectedApp, AppCapability.NO_RESET);
		CommandFactory factory = CommandFactory.getInstance();
		if (getAppCapabilityBoolean(selectedApp, AppCapability.INSTALL) && selectedApp.getFile() != null) {
			commands.add(setValues(factory.createCommand("install"), selectedApp.getFile().getAbsolutePath(), instrument, String.valueOf(noReset)));
		}
		String id = isBrowserSelected() ? String.valueOf(Values.firstNonNull(getAppCapabilityValue(selectedApp, AppCapability.URL), selectedApp.getName()))
				: selectedApp.getPackageName() != null ? selectedApp.getPackageName() : selectedApp.getBundleIdentifier();
		commands.add(setValues(factory.createCommand("launch"), id, instrument, String.valueOf(!noReset)));
		return commands;
	}

	private static Command setValues(Command command, String... values) {
		for (int i = 0; i < values.length; i++) {
			command.getParameters().get(i).setValue(values[i]);
		}
		return command;
	}
}
