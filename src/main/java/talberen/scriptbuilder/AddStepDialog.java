/*
 * A dialog for choosing one command by name from CommandFactory and editing its parameter values.
 * Each change of selection creates a fresh Command and rebuilds the panel with one label and text
 * field per parameter, prefilled with the parameter's value. OK copies the field texts into the
 * parameters by position, sets the approval flags and closes. getCommand then hands the configured
 * command to the caller.
 */
package talberen.scriptbuilder;

import com.experitest.talberen.command.Command;
import com.experitest.talberen.command.CommandParameter;
import com.experitest.talberen.script.CommandFactory;
import com.experitest.utils.Messages;
import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import talberen.BaseDialog;
import talberen.actions.ActionUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Picks the step to add to the script: one of the client's commands and its parameters' values.
 */
public class AddStepDialog extends BaseDialog {
	/**
	 * The names come from the factory; the selected name is what showParameters turns into a
	 * command.
	 */
	final JComboBox<String> commands = new JComboBox<>(CommandFactory.getInstance().getCommandNames());
	private final JPanel parametersPanel = new JPanel();
	/**
	 * Index i here matches index i of command.getParameters(), because showParameters builds both
	 * in the same loop.
	 */
	private final List<JTextField> fields = new ArrayList<>();
	private Command command;

	public AddStepDialog(Window owner) {
		super(owner, true);
		setTitle(Messages.getString("addStep.Dialog.title"));
		JPanel content = new JPanel(new BorderLayout(0, 10));
		content.setBorder(DIALOG_BORDER);
		JPanel commandPanel = new JPanel(new FormLayout("right:default, $lcgap, 150dlu", "default"));
		commandPanel.add(new JLabel(Messages.getString("addStep.Command.text")), CC.xy(1, 1));
		commandPanel.add(commands, CC.xy(3, 1));
		content.add(commandPanel, BorderLayout.NORTH);
		content.add(parametersPanel, BorderLayout.CENTER);
		JButton cancel = new JButton(Messages.getString("cancel.Action.text"));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(okButton);
		buttons.add(cancel);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);
		getRootPane().setDefaultButton(okButton);

		commands.addActionListener(e -> showParameters());
		okButton.addActionListener(e -> {
			ActionUtils.externalActionPerformed("addStepOk", this);
			// Copies by position, which relies on fields having been built from this same command
			// object.
			for (int i = 0; i < fields.size(); i++) {
				command.getParameters().get(i).setValue(fields.get(i).getText());
			}
			// The inherited flags tell the caller, once the dialog is closed, that OK rather than
			// Cancel closed it.
			isApproved = true;
			isCancel = false;
			dispose();
		});
		cancel.addActionListener(e -> {
			ActionUtils.externalActionPerformed("addStepCancel", this);
			dispose();
		});
		// Builds the fields for the initially selected command before the dialog is shown.
		showParameters();
		setLocationRelativeTo(owner);
	}

	/**
	 * A field for each parameter of the command chosen, holding its default value.
	 */
	private void showParameters() {
		// A new command on every change, so values typed for the previous command are dropped.
		command = CommandFactory.getInstance().createCommand((String) commands.getSelectedItem());
		parametersPanel.removeAll();
		fields.clear();
		FormLayout layout = new FormLayout("right:default, $lcgap, 150dlu");
		parametersPanel.setLayout(layout);
		int row = 1;
		for (CommandParameter parameter : command.getParameters()) {
			// Each parameter adds a content row and a gap row, so parameter k sits on row 2k+1:
			// rows 1, 3 and 5 for three parameters.
			layout.appendRow(RowSpec.decode("default"));
			layout.appendRow(RowSpec.decode("$lgap"));
			JTextField field = new JTextField(parameter.getValue());
			parametersPanel.add(new JLabel(parameter.getName()), CC.xy(1, row));
			parametersPanel.add(field, CC.xy(3, row));
			fields.add(field);
			row += 2;
		}
		// Resizes the dialog to the new number of rows.
		pack();
	}

	/**
	 * The step chosen, with the values given; meaningful once the dialog is approved.
	 */
	public Command getCommand() {
		return command;
	}
}
