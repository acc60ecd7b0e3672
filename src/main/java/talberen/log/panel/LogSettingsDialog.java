/*
 * The constructor builds a detached copy of the controller's live log configuration. It binds the
 * check boxes, the general-severity combo and the reporters table to that copy, then lays out the
 * form with OK and Cancel. The table model writes reporter edits into the copy as they are made.
 * The check boxes and the combo are read back only when OK is pressed. Cancel disposes without
 * touching the controller.
 */
package talberen.log.panel;

import com.experitest.utils.LogLevel;
import com.experitest.utils.Messages;
import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.FormLayout;

import talberen.BaseDialog;
import talberen.actions.ActionUtils;
import talberen.log.model.LogConfigurationData;
import talberen.log.model.LogReporter;
import talberen.log.view.LogViewController;

import java.awt.BorderLayout;
import java.awt.Window;
import java.util.LinkedHashMap;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Edits the event-log display settings on a copy: time, source and severity shown, the general
 * severity, and each reporter's enabled flag and severity. OK hands the copy to the controller,
 * which saves it, and clears the panel.
 */
@SuppressWarnings("serial")
public class LogSettingsDialog extends BaseDialog {
	/**
	 * The column count comes from this array. The model treats column 0 as the name, column 1 as
	 * the enabled flag, and every later column as the severity.
	 */
	private static final String[] COLUMNS = Messages.getStringArray("log.settings.reporterColumns");
	final LogConfigurationData data;
	final JCheckBox timeBox;
	final JCheckBox sourceBox;
	final JCheckBox severityBox;
	/**
	 * The general severity offers only these three levels, while a reporter's severity may be any
	 * LogLevel (see the editor below).
	 */
	final JComboBox<LogLevel> generalBox = new JComboBox<LogLevel>(new LogLevel[] { LogLevel.Debug, LogLevel.Info, LogLevel.Error });
	final JTable reportersTable;

	public LogSettingsDialog(Window owner) {
		super(owner, true);
		setTitle(Messages.getString("log.settings.Dialog.title"));
		LogConfigurationData live = LogViewController.INSTANCE.getLogConfigurationData();
		// A LinkedHashMap keeps the live map's iteration order, so the rows follow it. Each
		// reporter is copied field by field, so table edits cannot reach the live reporters before
		// OK.
		LinkedHashMap<String, LogReporter> reporters = new LinkedHashMap<String, LogReporter>();
		for (LogReporter r : live.getReporters().values()) {
			LogReporter copy = new LogReporter();
			copy.setName(r.getName());
			copy.setSeverity(r.getSeverity());
			copy.setEnabled(r.isEnabled());
			reporters.put(copy.getName(), copy);
		}
		data = new LogConfigurationData(live.isShowTime(), live.isShowSource(), live.isShowSeverity(), live.getGeneralSeverity(), reporters);

		timeBox = new JCheckBox(Messages.getString("log.settings.time"), data.isShowTime());
		sourceBox = new JCheckBox(Messages.getString("log.settings.source"), data.isShowSource());
		severityBox = new JCheckBox(Messages.getString("log.settings.severity"), data.isShowSeverity());
		// If the live value is not one of the three listed levels, the combo keeps its first
		// entry, Debug, and OK would store that.
		generalBox.setSelectedItem(data.getGeneralSeverity());
		reportersTable = new JTable(new ReportersModel());
		// Severity cells are edited with a combo of every LogLevel value.
		reportersTable.setDefaultEditor(LogLevel.class, new DefaultCellEditor(new JComboBox<LogLevel>(LogLevel.values())));
		// Commits an open cell edit when focus leaves the table, for example on a click on OK, so
		// the edit is in data before it is saved.
		reportersTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

		// Odd rows hold the three check boxes, the severity label and combo, and the table, which
		// grows from at least 80dlu. Even rows are related gaps.
		JPanel panel = new JPanel(new FormLayout("default, $lcgap, default:grow",
				"default, $rgap, default, $rgap, default, $rgap, default, $rgap, fill:80dlu:grow"));
		panel.setBorder(CONTENT_BORDER);
		panel.add(timeBox, CC.xyw(1, 1, 3));
		panel.add(sourceBox, CC.xyw(1, 3, 3));
		panel.add(severityBox, CC.xyw(1, 5, 3));
		panel.add(new JLabel(Messages.getString("log.settings.generalSeverity")), CC.xy(1, 7));
		panel.add(generalBox, CC.xy(3, 7));
		panel.add(new JScrollPane(reportersTable), CC.xyw(1, 9, 3));

		JButton cancelButton = new JButton(Messages.getString("cancel.Action.text"));
		FormLayout buttonsLayout = new FormLayout("$glue, $button, $rgap, $button", "pref");
		// Grouping columns 2 and 4 gives OK and Cancel the same width.
		buttonsLayout.setColumnGroups(new int[][] {{2, 4}});
		JPanel buttonsPanel = new JPanel(buttonsLayout);
		buttonsPanel.setBorder(BUTTONS_BORDER);
		// okButton, like the border constants and the isCancel and isApproved flags, is inherited
		// from BaseDialog.
		buttonsPanel.add(okButton, CC.xy(2, 1));
		buttonsPanel.add(cancelButton, CC.xy(4, 1));

		JPanel contentPane = (JPanel) getContentPane();
		contentPane.setBorder(DIALOG_BORDER);
		contentPane.setLayout(new BorderLayout());
		contentPane.add(panel, BorderLayout.CENTER);
		contentPane.add(buttonsPanel, BorderLayout.SOUTH);

		// Reporter edits are already in data, so only the check boxes and the combo are copied in
		// before the copy replaces the controller's configuration.
		okButton.addActionListener(e -> {
			ActionUtils.externalActionPerformed("logSettingsOk", this);
			data.setShowTime(timeBox.isSelected());
			data.setShowSource(sourceBox.isSelected());
			data.setShowSeverity(severityBox.isSelected());
			data.setGeneralSeverity((LogLevel) generalBox.getSelectedItem());
			LogViewController.INSTANCE.setLogConfigure(data);
			LogViewController.INSTANCE.updateConfig();
			// The Cancel path leaves these flags as BaseDialog set them.
			isCancel = false;
			isApproved = true;
			dispose();
		});
		cancelButton.addActionListener(e -> {
			ActionUtils.externalActionPerformed("logSettingsCancel", this);
			dispose();
		});
		// Pressing Enter anywhere in the dialog triggers OK.
		getRootPane().setDefaultButton(okButton);
		pack();
		setLocationRelativeTo(owner);
	}

	/**
	 * One row per reporter: name, enabled, severity (Default follows the general severity).
	 */
	class ReportersModel extends AbstractTableModel {
		@Override
		public int getRowCount() {
			return data.getReporters().size();
		}

		@Override
		public int getColumnCount() {
			return COLUMNS.length;
		}

		@Override
		public String getColumnName(int column) {
			return COLUMNS[column];
		}

		@Override
		public Class<?> getColumnClass(int column) {
			return column == 0 ? String.class : column == 1 ? Boolean.class : LogLevel.class;
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			// The name column is read-only.
			return column > 0;
		}

		@Override
		public Object getValueAt(int row, int column) {
			LogReporter reporter = data.getReporter(row);
			// The cast types the nested conditional as Object, so column 1 returns the enabled
			// flag as a Boolean.
			return column == 0 ? reporter.getName() : column == 1 ? (Object) reporter.isEnabled() : reporter.getSeverity();
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			// Any editable column other than 1 is the severity. Column 0 never reaches here,
			// because isCellEditable rejects it.
			if (column == 1) {
				data.getReporter(row).setEnabled((Boolean) value);
			} else {
				data.getReporter(row).setSeverity((LogLevel) value);
			}
		}
	}
}
