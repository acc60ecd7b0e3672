package talberen.lnf;

import javax.swing.UIManager;

import org.apache.log4j.Logger;

/**
 * Installs the application's look and feel: the system one where there is one, else the
 * cross-platform one.
 */
public class LookAndFeelSetup {
	private static Logger _log = Logger.getLogger(LookAndFeelSetup.class);

	public LookAndFeelSetup() {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			_log.warn("Cannot set the look and feel", e);
		}
	}
}
