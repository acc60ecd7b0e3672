package talberen;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the window exits, as the Exit button does.
 */
class ExitOnCloseListener extends WindowAdapter {
	final CloudServerPropertiesDialog dialog;

	ExitOnCloseListener(CloudServerPropertiesDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		dialog.executeExitAction(e);
	}
}
