package talberen;

import java.awt.AWTEvent;

import javax.swing.SwingWorker;

/**
 * Ends the program from the cloud login that the licence enforces. The dialog is marked as exiting
 * at once, so that closing it reports no cancelled login.
 */
class ExitActionTask extends SwingWorker<Void, Void> {
	final CloudServerPropertiesDialog dialog;
	final AWTEvent event;

	ExitActionTask(CloudServerPropertiesDialog dialog, AWTEvent event) {
		this.dialog = dialog;
		this.event = event;
		dialog.isExiting = true;
	}

	@Override
	protected Void doInBackground() {
		CloudServerPropertiesDialog.log.info("Exit from the cloud login (" + event.paramString() + ")");
		System.exit(0);
		return null;
	}
}
