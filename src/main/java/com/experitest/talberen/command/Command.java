package com.experitest.talberen.command;

import com.experitest.client.Client;
import com.experitest.talberen.script.ParameterType;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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

	/**
	 * A step that chooses the device or application the next steps work on: it has an application
	 * parameter.
	 */
	public boolean isDeviceSelection() {
		return parameters.stream().anyMatch(p -> p.getType() == ParameterType.application);
	}

	/**
	 * The Java types of the client method's parameters.
	 */
	public Class<?>[] getParameterTypes() {
		return parameters.stream().map(p -> p.getType() == ParameterType.integer ? int.class : p.getType() == ParameterType.bool ? boolean.class : String.class)
				.toArray(Class<?>[]::new);
	}

	/**
	 * Sends the step to the agent: calls the client's method of the step's name with the values of
	 * all its parameters, and returns the agent's result of it.
	 */
	public Map<String, Object> execute(Client client) throws Throwable {
		Class<?>[] types = getParameterTypes();
		Object[] values = new Object[types.length];
		for (int i = 0; i < types.length; i++) {
			String value = parameters.get(i).getValue();
			values[i] = types[i] == int.class ? Integer.parseInt(value.trim()) : types[i] == boolean.class ? Boolean.parseBoolean(value.trim()) : value;
		}
		try {
			client.getClass().getMethod(method, types).invoke(client, values);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
		return new HashMap<>(client.getLastCommandResultMap());
	}
}
