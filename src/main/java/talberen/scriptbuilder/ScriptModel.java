/*
 * A table model over the open project's script, created on first use from the project's properties
 * and kept as a single instance. The script is stored as script.name, plus script.i.method,
 * script.i.enabled and script.i.p for the step at index i and its parameter p. load reads these
 * keys back into a Scenario. Each change to the steps writes the whole script back with save and
 * only then fires the table event, so the view and the saved project agree.
 */
package talberen.scriptbuilder;

import com.experitest.talberen.command.Command;
import com.experitest.talberen.model.Project;
import com.experitest.talberen.model.StudioModel;
import com.experitest.talberen.script.CommandFactory;
import com.experitest.utils.Messages;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * The open project's script, as the script view's table shows it: a row a step, the first column
 * whether the step is enabled. Every change is saved with the project (keys script.*).
 */
public class ScriptModel extends AbstractTableModel {
	private static final String PREFIX = "script.";
	/**
	 * Set once by getInstance from the project current at that moment.
	 */
	private static ScriptModel instance;
	private final Scenario scenario;

	private ScriptModel(Scenario scenario) {
		this.scenario = scenario;
	}

	public static synchronized ScriptModel getInstance() {
		if (instance == null) {
			// getInstance is synchronized, so two first calls at once still load only one model.
			instance = new ScriptModel(load(StudioModel.getInstance().getProject()));
		}
		return instance;
	}

	/**
	 * The script saved in the project; a step whose method the client lacks is left out.
	 */
	public static Scenario load(Project project) {
		ArrayList<Command> commands = new ArrayList<>();
		// Steps are read from index 0 up to the first missing method key, so keys for 0, 1 and 3
		// load only 0 and 1.
		for (int i = 0; project.getProperty(PREFIX + i + ".method") != null; i++) {
			Command command = CommandFactory.getInstance().createCommand(project.getProperty(PREFIX + i + ".method"));
			// A step whose command cannot be created is skipped without stopping the loop; the
			// next save renumbers the steps that remain.
			if (command != null) {
				// A step is enabled unless its stored value is exactly "false", so a missing key
				// counts as enabled.
				command.setEnabled(!"false".equals(project.getProperty(PREFIX + i + ".enabled")));
				for (int p = 0; p < command.getParameters().size(); p++) {
					String value = project.getProperty(PREFIX + i + "." + p);
					// A missing parameter key keeps the command's own default value.
					if (value != null) {
						command.getParameters().get(p).setValue(value);
					}
				}
				commands.add(command);
			}
		}
		String name = project.getProperty(PREFIX + "name");
		return new Scenario(name != null ? name : Messages.getString("script.defaultName"), commands);
	}

	private void save() {
		Project project = StudioModel.getInstance().getProject();
		// All old script keys are removed first, so a shorter script leaves no stale steps at
		// higher indexes for load to read back.
		project.getProperties().keySet().removeIf(key -> key.toString().startsWith(PREFIX));
		project.getProperties().setProperty(PREFIX + "name", scenario.getName());
		List<Command> commands = scenario.getCommands();
		for (int i = 0; i < commands.size(); i++) {
			Command command = commands.get(i);
			project.getProperties().setProperty(PREFIX + i + ".method", command.getMethod());
			project.getProperties().setProperty(PREFIX + i + ".enabled", String.valueOf(command.isEnabled()));
			for (int p = 0; p < command.getParameters().size(); p++) {
				project.getProperties().setProperty(PREFIX + i + "." + p, command.getParameters().get(p).getValue());
			}
		}
		project.save();
	}

	public Scenario getScenario() {
		return scenario;
	}

	/**
	 * Inserts the step at the row, on the event thread (a script run inserts from its own).
	 */
	public void addCommand(Command command, int index) {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(() -> addCommand(command, index));
			return;
		}
		// The index may range from 0 to the current size; List.add throws outside that range.
		scenario.getCommands().add(index, command);
		save();
		fireTableRowsInserted(index, index);
	}

	public void removeCommand(int index) {
		scenario.getCommands().remove(index);
		save();
		fireTableRowsDeleted(index, index);
	}

	@Override
	public int getRowCount() {
		return scenario.getCommands().size();
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public String getColumnName(int column) {
		return Messages.getString(column == 0 ? "scriptView.Enabled.column" : "scriptView.Step.column");
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return column == 0 ? Boolean.class : String.class;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// Only the enabled checkbox can be edited; the step text is read-only.
		return column == 0;
	}

	@Override
	public Object getValueAt(int row, int column) {
		Command command = scenario.getCommands().get(row);
		// Column 0 returns a Boolean, matching getColumnClass, so the table draws a checkbox;
		// column 1 shows the command's toString.
		return column == 0 ? command.isEnabled() : command.toString();
	}

	/**
	 * Enables or disables the step.
	 */
	@Override
	public void setValueAt(Object value, int row, int column) {
		// The value is cast to Boolean, as getColumnClass declares; the column is not checked
		// because only column 0 is editable.
		scenario.getCommands().get(row).setEnabled((Boolean) value);
		save();
		fireTableRowsUpdated(row, row);
	}
}
