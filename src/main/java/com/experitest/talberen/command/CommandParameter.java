package com.experitest.talberen.command;

import com.experitest.talberen.script.ParameterType;

/**
 * One parameter of a step: its name, its type and the value the user gave.
 */
public class CommandParameter {
	private final String name;
	private final ParameterType type;
	private String value;

	public CommandParameter(String name, ParameterType type, String value) {
		this.name = name;
		this.type = type;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public ParameterType getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * A value such as "50%": a share of the screen's width or height.
	 */
	public boolean isPercentage() {
		return value != null && value.trim().endsWith("%");
	}

	/**
	 * The parameter is an X coordinate or offset (its name starts with X), so a percentage is of
	 * the screen's width.
	 */
	public boolean isHorizontal() {
		return name.toUpperCase().startsWith("X");
	}

	/**
	 * The value with each backslash and double quote preceded by the escape, for a quoted literal.
	 */
	public String getEscapedValue(String escape) {
		return value.replace("\\", escape + "\\").replace("\"", escape + "\"");
	}

	public CommandParameter copy() {
		return new CommandParameter(name, type, value);
	}
}
