package com.experitest.image.agent.appium;

import com.experitest.talberen.agent.Agent;
import com.experitest.talberen.agent.CapabilityListener;
import com.experitest.talberen.apps.Application;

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
}
