package com.experitest.device;

import java.util.regex.Pattern;

/**
 * Tells the form factor from the device's model name.
 */
public class FormFactors {
	/** Wear OS watches name themselves "watch" or "wear"; Samsung's Galaxy watches are SM-R models. */
	private static final Pattern WATCH = Pattern.compile("(?i).*(watch|wear).*|SM-R\\d.*");

	/**
	 * Null when the model is unknown.
	 */
	public static FormFactor fromModel(String model) {
		if (model == null) {
			return null;
		}
		return WATCH.matcher(model).matches() ? FormFactor.WATCH : FormFactor.PHONE;
	}
}
