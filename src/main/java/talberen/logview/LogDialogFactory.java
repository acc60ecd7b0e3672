/*
 * Each call builds its own dialog with a read-only text area. It also attaches a log4j appender to
 * the given logger. The appender formats each event and appends the line to the area; closing the
 * dialog detaches it.
 */
package talberen.logview;

import com.experitest.device.Device;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Makes the windows that show a device's log as its lines come.
 */
public class LogDialogFactory {

	/**
	 * A dialog that shows each line the logger gets from now until the dialog is closed.
	 */
	public static JDialog asDialog(Frame owner, boolean modal, Logger logger, Device device) {
		JDialog dialog = new JDialog(owner, modal);
		JTextArea text = new JTextArea(25, 90);
		text.setEditable(false);
		AppenderSkeleton appender = new AppenderSkeleton() {
			@Override
			protected void append(LoggingEvent event) {
				// append can run on whichever thread logs. Formatting happens there, and only the
				// text change is queued to the Swing thread.
				String line = getLayout().format(event);
				SwingUtilities.invokeLater(() -> text.append(line));
			}

			@Override
			public boolean requiresLayout() {
				// The layout must be set (see below) before the appender is added, since append
				// formats with getLayout().
				return true;
			}

			@Override
			public void close() {
			}
		};
		// Gives each line a time, a level padded to five characters, the message and a newline.
		appender.setLayout(new PatternLayout("%d{HH:mm:ss} %-5p %m%n"));
		logger.addAppender(appender);
		dialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				// windowClosed fires because of DISPOSE_ON_CLOSE. Without this removal the logger
				// would keep writing into the closed dialog. A dialog that is only hidden keeps
				// its appender.
				logger.removeAppender(appender);
			}
		});
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		dialog.getContentPane().add(new JScrollPane(text));
		dialog.pack();
		dialog.setLocationRelativeTo(owner);
		return dialog;
	}
}
