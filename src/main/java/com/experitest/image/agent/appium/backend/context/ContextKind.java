package com.experitest.image.agent.appium.backend.context;

import java.util.Arrays;
import java.util.Optional;

/**
 * The contexts of an Appium session, with the zone name the agent's commands use and the name
 * Appium gives the context.
 */
public enum ContextKind {
	NATIVE("NATIVE", "NATIVE_APP"), WEB("WEB", "WEBVIEW_1");

	public final String seetestName;
	public final String appiumName;

	ContextKind(String seetestName, String appiumName) {
		this.seetestName = seetestName;
		this.appiumName = appiumName;
	}

	/**
	 * The context whose name, in lower case, the given one starts with ("native_app_instrumented"
	 * is NATIVE).
	 */
	public static Optional<ContextKind> fromString(String lowerCaseName) {
		return Arrays.stream(values()).filter(c -> lowerCaseName.startsWith(c.name().toLowerCase())).findFirst();
	}
}
