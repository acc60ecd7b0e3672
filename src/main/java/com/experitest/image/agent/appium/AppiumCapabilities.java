package com.experitest.image.agent.appium;

import java.util.HashMap;

/**
 * The capabilities of an Appium session: an application's settings.
 */
public class AppiumCapabilities extends HashMap<AppCapability, Object> {
}
