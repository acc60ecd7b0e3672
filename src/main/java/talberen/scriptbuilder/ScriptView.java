package talberen.scriptbuilder;

import com.experitest.talberen.script.ExecutionListener;
import com.experitest.utils.Messages;

import talberen.ErrorDialog;
import talberen.actions.ActionUtils;
import talberen.scriptbuilder.codegen.TranslatorRegistry;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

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
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The main window's script card: the script's steps in a table, whose first column enables a step,
 * and beside it the script's code in the language chosen, for the grid or the cloud when their
 * boxes are ticked. The tool bar holds the script's commands: Run runs the enabled steps and Run
 * Selected the selected ones, on a device, off the event thread; Stop, Pause and Resume act on the
 * run. The running step is marked yellow, and each step that ran green when it passed, red when
 * it failed.
 */
public class ScriptView extends JPanel {
	public final JToolBar toolBar = new JToolBar();
	/** The code's own bar, under the tool bar: the language, Grid and Cloud. */
	final JToolBar codeBar = new JToolBar();
	final JTable table = new JTable(ScriptModel.getInstance());
	final JComboBox<String> language = new JComboBox<>(TranslatorRegistry.getInstance().getTranslatorNames());
	final JCheckBox grid = new JCheckBox(Messages.getString("scriptView.Grid.text"));
	final JCheckBox cloud = new JCheckBox(Messages.getString("scriptView.Cloud.text"));
	final JTextArea code = new JTextArea();
	final ActionUtils run = action("scriptView.Run.text", "runScript", e -> runScript(null));
	final ActionUtils runSelected = action("scriptView.RunSelected.text", "runSelected",
			e -> runScript(Arrays.stream(table.getSelectedRows()).boxed().toArray(Integer[]::new)));
	final ActionUtils stop = action("scriptView.Stop.text", "stopScript", e -> ScriptExecutor.getInstance().stop());
	final ActionUtils pause = action("scriptView.Pause.text", "pauseScript", e -> ScriptExecutor.getInstance().pause());
	final ActionUtils resume = action("scriptView.Resume.text", "resumeScript", e -> ScriptExecutor.getInstance().continuePause());
	/** Each step's result in the last run, by row: true when it passed. */
	final Map<Integer, Boolean> results = new HashMap<>();
	/** The row of the step running now; -1 when none. */
	int runningStep = -1;
	/** A run was started and has not ended. */
	boolean running;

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
		for (ActionUtils action : new ActionUtils[] { run, runSelected, stop, pause, resume }) {
			toolBar.add(action);
		}
		codeBar.setFloatable(false);
		codeBar.add(new JLabel(Messages.getString("scriptView.Language.text")));
		language.setSelectedItem(registry.getActiveTranslator().name());
		language.addActionListener(e -> {
			ActionUtils.externalActionPerformed("language", this);
			registry.setActiveTranslator(registry.findTranslator((String) language.getSelectedItem()));
			service.update();
		});
		codeBar.add(language);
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
		codeBar.add(grid);
		codeBar.add(cloud);
		language.setMaximumSize(language.getPreferredSize());
		JPanel bars = new JPanel(new GridLayout(2, 1));
		bars.add(toolBar);
		bars.add(codeBar);
		add(bars, BorderLayout.NORTH);

		table.getColumnModel().getColumn(0).setMaxWidth(60);
		code.setEditable(false);
		code.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(table), new JScrollPane(code));
		split.setResizeWeight(0.4);
		add(split, BorderLayout.CENTER);

		ScriptModel.getInstance().addTableModelListener(e -> service.update());
		service.setCodeArea(code);
		service.update();

		table.getColumnModel().getColumn(1).setCellRenderer(new DefaultTableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable t, Object value, boolean selected, boolean focus, int row, int column) {
				super.getTableCellRendererComponent(t, value, selected, focus, row, column);
				Boolean passed = results.get(row);
				if (!selected) {
					setBackground(row == runningStep ? Color.YELLOW : passed == null ? t.getBackground() : passed ? Color.GREEN : Color.PINK);
				}
				return this;
			}
		});
		ScriptModel.getInstance().addTableModelListener(this::moveResults);
		ScriptExecutor.getInstance().addListener(new RunListener());
		ScriptExecutor.getInstance().addListener(FailedStepCollector.getInstance());
		updateActions();
	}

	private static ActionUtils action(String text, String id, Consumer<ActionEvent> work) {
		return new ActionUtils(Messages.getString(text), id) {
			@Override
			public void act(ActionEvent e) {
				work.accept(e);
			}
		};
	}

	/**
	 * Runs the steps of the rows given, all enabled steps when null, on a thread of its own; a run
	 * that cannot start (no agent) is told to the user.
	 */
	void runScript(Integer[] rows) {
		results.clear();
		running = true;
		updateActions();
		new Thread(() -> {
			try {
				ScriptExecutor.getInstance().runScript(ScriptModel.getInstance().getScenario(), rows, null);
			} catch (RuntimeException e) {
				new ErrorDialog().showError(String.valueOf(e.getMessage()), Messages.getString("scriptView.Run.text"));
			} finally {
				SwingUtilities.invokeLater(() -> {
					running = false;
					updateActions();
				});
			}
		}, "Script run").start();
	}

	void updateActions() {
		ScriptExecutor executor = ScriptExecutor.getInstance();
		run.setEnabled(!running);
		runSelected.setEnabled(!running);
		stop.setEnabled(running && executor.isRunning());
		pause.setEnabled(running && executor.isRunning() && !executor.isPaused());
		resume.setEnabled(executor.isPaused());
		table.repaint();
	}

	/**
	 * The results and the running mark stay with their steps when steps are inserted or deleted.
	 */
	private void moveResults(TableModelEvent e) {
		int first = e.getFirstRow(), last = e.getLastRow();
		int shift = e.getType() == TableModelEvent.INSERT ? last - first + 1 : e.getType() == TableModelEvent.DELETE ? first - last - 1 : 0;
		if (shift != 0) {
			Map<Integer, Boolean> moved = new HashMap<>();
			results.forEach((row, passed) -> {
				if (row < first || shift > 0 || row > last) {
					moved.put(row < first ? row : row + shift, passed);
				}
			});
			results.clear();
			results.putAll(moved);
			runningStep = runningStep < first ? runningStep : shift > 0 || runningStep > last ? runningStep + shift : -1;
		}
	}

	/**
	 * Marks the steps as the run goes, on the event thread. A step that began and gave no result
	 * (it failed, or the run was stopped) is marked failed when the run stops or ends.
	 */
	private class RunListener implements ExecutionListener {
		@Override
		public void aboutToExecuteStep(int step) {
			SwingUtilities.invokeLater(() -> {
				runningStep = step;
				updateActions();
			});
		}

		@Override
		public void stepExecuted(int step, Map<String, Object> result) {
			SwingUtilities.invokeLater(() -> {
				results.put(step, result == null || !Boolean.FALSE.equals(result.get("status")));
				runningStep = -1;
				updateActions();
			});
		}

		@Override
		public boolean executionAboutToStart() {
			return true;
		}

		@Override
		public void executionEnded() {
			stop();
		}

		@Override
		public void stop() {
			SwingUtilities.invokeLater(() -> {
				if (runningStep >= 0) {
					results.put(runningStep, false);
				}
				runningStep = -1;
				updateActions();
			});
		}

		@Override
		public void pause() {
			SwingUtilities.invokeLater(ScriptView.this::updateActions);
		}

		@Override
		public void continuePause() {
			pause();
		}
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
