package talberen;

import com.experitest.logs.LogFiles;
import com.experitest.talberen.model.Settings;
import com.experitest.talberen.web.BrowserLauncher;
import com.experitest.utils.Messages;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;

import org.apache.log4j.Logger;

/**
 * Creates and styles widgets the same way across the application.
 */
public final class SwingFactory {
	private static Logger _log = Logger.getLogger(SwingFactory.class);

	/**
	 * A read-only text pane.
	 */
	public static JEditorPane createEditorPane() {
		JEditorPane pane = new JEditorPane();
		pane.setEditable(false);
		pane.setOpaque(false);
		return pane;
	}

	/**
	 * A read-only HTML pane whose links open in the browser.
	 */
	public static JEditorPane createHtmlPane() {
		JEditorPane pane = createEditorPane();
		pane.setContentType("text/html");
		pane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
		pane.setFont(UIManager.getFont("Label.font"));
		pane.addHyperlinkListener(e -> {
			if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
				try {
					BrowserLauncher.openURL(e.getURL() != null ? e.getURL().toString() : e.getDescription());
				} catch (Exception ex) {
					_log.error("Failed to open " + e.getDescription(), ex);
				}
			}
		});
		return pane;
	}

	/**
	 * A chooser that opens in the folder last chosen under prefKey, else in defaultDir.
	 */
	public static JFileChooser createFileChooser(String prefKey, String defaultDir, boolean directoriesOnly) {
		String dir = Settings.getInstance().getProperty(prefKey);
		JFileChooser chooser = new JFileChooser(dir != null && new File(dir).isDirectory() ? dir : defaultDir);
		chooser.setFileSelectionMode(directoriesOnly ? JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_ONLY);
		chooser.addActionListener(e -> {
			if (JFileChooser.APPROVE_SELECTION.equals(e.getActionCommand()) && chooser.getCurrentDirectory() != null) {
				Settings.getInstance().setProperty(prefKey, chooser.getCurrentDirectory().getPath());
			}
		});
		return chooser;
	}

	public static void prepareFileChooser(JFileChooser chooser) {
		chooser.setMultiSelectionEnabled(false);
		chooser.setAcceptAllFileFilterUsed(false);
	}

	public static void decorateFileChooser(JFileChooser chooser) {
		chooser.setPreferredSize(new java.awt.Dimension(600, 400));
	}

	public static void styleTextField(JTextField field) {
		field.setBorder(BorderFactory.createCompoundBorder(BaseDialog.LINE_BORDER, BorderFactory.createEmptyBorder(2, 4, 2, 4)));
	}

	public static void styleComboBox(JComboBox<?> comboBox) {
		comboBox.setBorder(BaseDialog.LINE_BORDER);
	}

	/**
	 * Makes sure the logs folder is there before it is opened.
	 */
	public static void prepareLogs() throws IOException {
		Files.createDirectories(LogFiles.getFolder().toPath());
	}

	/**
	 * A Browse button that puts the path of the chosen file in the field; save chooses a file to
	 * write rather than one to open.
	 */
	public static JButton createBrowseButton(JTextField field, String prefKey, boolean save) {
		JButton button = new JButton(Messages.getString("browse.Action.text"));
		button.addActionListener(e -> {
			JFileChooser chooser = createFileChooser(prefKey, System.getProperty("user.home"), false);
			if ((save ? chooser.showSaveDialog(button) : chooser.showOpenDialog(button)) == JFileChooser.APPROVE_OPTION) {
				field.setText(chooser.getSelectedFile().getPath());
			}
		});
		return button;
	}
}
