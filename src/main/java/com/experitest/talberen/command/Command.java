package com.experitest.talberen.command;

import com.experitest.talberen.script.ParameterType;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.Setter;

/**
 * One step of a script: a method of the device agent's client with its parameters, what it
 * returns and what it acts on. A disabled step stays in the script but does not run; an ignored
 * one is left out of the exported code.
 */
public class Command {
	private final String method;
	private final ReturnType returnType;
	private final CommandType targetType;
	private final ArrayList<CommandParameter> parameters;
	@Getter
	@Setter
	private boolean enabled = true;
	@Getter
	@Setter
	private boolean ignored;

	public Command(String method, ReturnType returnType, CommandType targetType, List<CommandParameter> parameters) {
		this.method = method;
		this.returnType = returnType;
		this.targetType = targetType;
		this.parameters = new ArrayList<>(parameters);
	}

	public String getMethod() {
		return method;
	}

	public ReturnType getReturnType() {
		return returnType;
	}

	public CommandType getTargetType() {
		return targetType;
	}

	/**
	 * All parameters, in the order of the client method's signature.
	 */
	public ArrayList<CommandParameter> getParameters() {
		return parameters;
	}

	/**
	 * The parameters without the zone and the element index: what a driver call needs.
	 */
	public List<CommandParameter> getArguments() {
		return parameters.stream().filter(p -> p.getType() != ParameterType.zone && p.getType() != ParameterType.zone_no_ocr
				&& !"Index".equals(p.getName())).collect(Collectors.toList());
	}

	/**
	 * The parameter of that name; null when there is none.
	 */
	public CommandParameter getParameter(String name) {
		for (CommandParameter parameter : parameters) {
			if (parameter.getName().equals(name)) {
				return parameter;
			}
		}
		return null;
	}

	public Command copy() {
		Command copy = new Command(method, returnType, targetType, parameters.stream().map(CommandParameter::copy).collect(Collectors.toList()));
		copy.enabled = enabled;
		copy.ignored = ignored;
		return copy;
	}

	/**
	 * The step as shown in the script's table, e.g. click(NATIVE, text=OK, 0, 1).
	 */
	@Override
	public String toString() {
		return method + "(" + parameters.stream().map(CommandParameter::getValue).collect(Collectors.joining(", ")) + ")";
	}
}
