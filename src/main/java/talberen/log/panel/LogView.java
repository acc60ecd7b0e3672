package talberen.log.panel;

import com.experitest.utils.Messages;

import talberen.actions.ActionUtils;
import talberen.log.view.LogViewController;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.apache.log4j.Logger;

/**
 * The event-log panel: the lines EventLogger accepts, each in its colour, with a clear button, the
 * log settings and an auto-scroll switch. It registers itself with LogViewController.
 */
@SuppressWarnings("serial")
public class LogView extends JPanel {
	private static Logger _log = Logger.getLogger(LogView.class);
	final JTextPane textPane = new JTextPane();
	private final JCheckBox autoScrollBox = new JCheckBox(Messages.getString("log.autoScroll.text"), true);

	public LogView() {
		super(new BorderLayout());
		textPane.setEditable(false);
		// The caret only follows new lines while auto-scroll is on (see addEvent).
		((DefaultCaret) textPane.getCaret()).setUpdatePolicy(DefaultCaret.NEVER_UPDATE);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttons.add(new JButton(new ActionUtils(Messages.getString("log.clear.Action.text"), "clearLog") {
			@Override
			public void act(ActionEvent e) {
				LogViewController.INSTANCE.cleanPanelArea();
			}
		}));
		buttons.add(new JButton(new ActionUtils(Messages.getString("log.settings.Action.text"), "logSettings") {
			@Override
			public void act(ActionEvent e) {
				new LogSettingsDialog(SwingUtilities.getWindowAncestor(LogView.this)).setVisible(true);
			}
		}));
		buttons.add(autoScrollBox);
		add(buttons, BorderLayout.NORTH);
		add(new JScrollPane(textPane), BorderLayout.CENTER);
		LogViewController.INSTANCE.setLogView(this);
	}

	/**
	 * Appends the line in the given colour on the Swing thread; callable from any thread.
	 */
	public void addEvent(String line, Color color) {
		SwingUtilities.invokeLater(() -> {
			SimpleAttributeSet style = new SimpleAttributeSet();
			StyleConstants.setForeground(style, color);
			StyledDocument doc = textPane.getStyledDocument();
			try {
				doc.insertString(doc.getLength(), line, style);
			} catch (BadLocationException e) {
				_log.error("Failed to add event line", e);
			}
			if (isAutoScroll()) {
				textPane.setCaretPosition(doc.getLength());
			}
		});
	}

	public void cleanLogPanelArea() {
		SwingUtilities.invokeLater(() -> textPane.setText(""));
	}

	public boolean isAutoScroll() {
		return autoScrollBox.isSelected();
	}
}
