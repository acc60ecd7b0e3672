package talberen.scriptbuilder;

import com.experitest.talberen.command.Command;

import java.util.ArrayList;

/**
 * A script: its name and its steps in order.
 */
public class Scenario {
	private final String name;
	private final ArrayList<Command> commands;

	public Scenario(String name, ArrayList<Command> commands) {
		this.name = name;
		this.commands = commands;
	}

	public String getName() {
		return name;
	}

	public ArrayList<Command> getCommands() {
		return commands;
	}
}
