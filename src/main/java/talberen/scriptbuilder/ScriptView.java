package talberen.scriptbuilder;

import com.experitest.utils.Messages;

import talberen.actions.ActionUtils;
import talberen.scriptbuilder.codegen.TranslatorRegistry;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * The main window's script card: the script's steps in a table, whose first column enables a step,
 * and beside it the script's code in the language chosen, for the grid or the cloud when their
 * boxes are ticked. The tool bar holds the script's commands.
 */
public class ScriptView extends JPanel {
	public final JToolBar toolBar = new JToolBar();
	final JTable table = new JTable(ScriptModel.getInstance());
	final JComboBox<String> language = new JComboBox<>(TranslatorRegistry.getInstance().getTranslatorNames());
	final JCheckBox grid = new JCheckBox(Messages.getString("scriptView.Grid.text"));
	final JCheckBox cloud = new JCheckBox(Messages.getString("scriptView.Cloud.text"));
	final JTextArea code = new JTextArea();

	public ScriptView() {
		super(new BorderLayout());
		TranslatorRegistry registry = TranslatorRegistry.getInstance();
		ScriptBuilderService service = ScriptBuilderService.getInstance();
		toolBar.setFloatable(false);
		toolBar.add(new ActionUtils(Messages.getString("scriptView.AddStep.text"), "addStep") {
			@Override
			public void act(ActionEvent e) {
				addStep();
			}
		});
		toolBar.add(new ActionUtils(Messages.getString("scriptView.DeleteStep.text"), "deleteStep") {
			@Override
			public void act(ActionEvent e) {
				int[] rows = table.getSelectedRows();
				for (int i = rows.length - 1; i >= 0; i--) {
					ScriptModel.getInstance().removeCommand(rows[i]);
				}
			}
		});
		toolBar.addSeparator();
		toolBar.add(new JLabel(Messages.getString("scriptView.Language.text")));
		language.setSelectedItem(registry.getActiveTranslator().name());
		language.addActionListener(e -> {
			ActionUtils.externalActionPerformed("language", this);
			registry.setActiveTranslator(registry.findTranslator((String) language.getSelectedItem()));
			service.update();
		});
		toolBar.add(language);
		grid.addActionListener(e -> {
			ActionUtils.externalActionPerformed("gridMode", this);
			registry.setGridMode(grid.isSelected());
			service.update();
		});
		cloud.addActionListener(e -> {
			ActionUtils.externalActionPerformed("cloudMode", this);
			registry.setCloudMode(cloud.isSelected());
			service.update();
		});
		toolBar.add(grid);
		toolBar.add(cloud);
		add(toolBar, BorderLayout.NORTH);

		table.getColumnModel().getColumn(0).setMaxWidth(60);
		code.setEditable(false);
		code.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(table), new JScrollPane(code));
		split.setResizeWeight(0.4);
		add(split, BorderLayout.CENTER);

		ScriptModel.getInstance().addTableModelListener(e -> service.update());
		service.setCodeArea(code);
		service.update();
	}

	/**
	 * Adds the step chosen in the dialog below the selected step, or at the end.
	 */
	void addStep() {
		AddStepDialog dialog = new AddStepDialog(SwingUtilities.getWindowAncestor(this));
		dialog.setVisible(true);
		if (dialog.isApproved) {
			int row = table.getSelectedRow() >= 0 ? table.getSelectedRow() + 1 : table.getRowCount();
			ScriptModel.getInstance().addCommand(dialog.getCommand(), row);
			table.getSelectionModel().setSelectionInterval(row, row);
		}
	}
}
