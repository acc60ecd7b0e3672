/*
 * Lists one check box per reporter key of the log configuration. start opens the chosen file,
 * appending when asked, stores the ticked names and registers recorder with EventLogger; record
 * then writes each matching LogEvent. stop unregisters, closes the file and resets the buttons,
 * and dispose calls it, so closing the dialog ends a recording. The writer and the type set are
 * shared with record and are only touched under the dialog's lock.
 */
package talberen;

import com.experitest.utils.Messages;
import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.FormLayout;

import talberen.actions.ActionUtils;
import talberen.log.model.LogEvent;
import talberen.log.service.EventLogger;
import talberen.log.view.LogViewController;

import java.awt.Frame;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Records the event log's events of the ticked types (the log's sources) to a file, new or added
 * to, one line each (time, severity, source, message), from Start to Stop.
 */
@SuppressWarnings("serial")
public class EventDialog extends BaseDialog {
	final DefaultListModel<JCheckBox> typesModel = new DefaultListModel<JCheckBox>();
	final CheckBoxList typesList = new CheckBoxList(typesModel);
	final SelectionPanel selectionPanel = new SelectionPanel();
	final JButton startButton = new JButton(Messages.getString("record.Start.text"));
	final JButton stopButton = new JButton(Messages.getString("record.Stop.text"));
	/**
	 * Kept in a field so that removeRecorder is passed the very object that addRecorder was given.
	 */
	private final Consumer<LogEvent> recorder = this::record;
	private Set<String> types;
	private Writer out;

	public EventDialog(Frame owner) {
		super(owner, false);
		setTitle(Messages.getString("record.Dialog.title"));
		for (String source : LogViewController.INSTANCE.getLogConfigurationData().getReporters().keySet()) {
			typesModel.addElement(new JCheckBox(source));
		}
		JPanel panel = new JPanel(new FormLayout("default:grow", "default, $lgap, fill:80dlu:grow, $pgap, default"));
		panel.setBorder(CONTENT_BORDER);
		panel.add(new JLabel(Messages.getString("record.Types.text")), CC.xy(1, 1));
		panel.add(new JScrollPane(typesList), CC.xy(1, 3));
		panel.add(selectionPanel, CC.xy(1, 5));

		startButton.addActionListener(e -> {
			ActionUtils.externalActionPerformed("startButton", this);
			start();
		});
		stopButton.addActionListener(e -> {
			ActionUtils.externalActionPerformed("stopButton", this);
			stop();
		});
		stopButton.setEnabled(false);
		JButton closeButton = new JButton(Messages.getString("close.Action.text"));
		closeButton.addActionListener(e -> dispose());
		setContent(panel, startButton, stopButton, closeButton);
	}

	void start() {
		// The ticked names are read once here; ticking boxes while recording changes nothing until
		// the next start.
		Set<String> ticked = new HashSet<String>();
		for (int i = 0; i < typesModel.size(); i++) {
			if (typesModel.get(i).isSelected()) {
				ticked.add(typesModel.get(i).getText());
			}
		}
		try {
			// Set together under the lock so record never pairs a new writer with the old types.
			synchronized (this) {
				out = new FileWriter(selectionPanel.getFile(), selectionPanel.isAddToExisting());
				types = ticked;
			}
		} catch (IOException e) {
			_log.error("Failed to open " + selectionPanel.getFile(), e);
			ErrorDialog.showError(Messages.getString("record.Error.message", e.getMessage()), getTitle(), this);
			return;
		}
		EventLogger.INSTANCE.addRecorder(recorder);
		startButton.setEnabled(false);
		stopButton.setEnabled(true);
	}

	private synchronized void record(LogEvent event) {
		if (out != null && types.contains(event.getSource())) {
			try {
				// Writes one tab-separated line: the time as hours:minutes:seconds, then severity,
				// source and message. Flushing after each line keeps the file current while
				// recording.
				out.write(String.format("%tT\t%s\t%s\t%s%n", event.getTimestamp(), event.getSeverity(), event.getSource(), event.getMessage()));
				out.flush();
			} catch (IOException e) {
				_log.error("Failed to record an event", e);
			}
		}
	}

	void stop() {
		// Unregistered before closing. The close runs under the lock, so a record call that is
		// already writing finishes first, and setting out to null makes any later call skip. When
		// nothing was started, only the buttons are reset.
		EventLogger.INSTANCE.removeRecorder(recorder);
		synchronized (this) {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					_log.error("Failed to close the record file", e);
				}
				out = null;
			}
		}
		startButton.setEnabled(true);
		stopButton.setEnabled(false);
	}

	/**
	 * Closing the dialog ends the recording.
	 */
	@Override
	public void dispose() {
		stop();
		super.dispose();
	}
}
