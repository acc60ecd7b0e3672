package com.experitest.talberen.agent;

import com.experitest.image.agent.appium.AppiumCapabilities;

/**
 * Told when the application of the Appium sessions or its capabilities change.
 */
public interface CapabilityListener {
	void onAgentChanged(Agent agent, AppiumCapabilities capabilities);
}
