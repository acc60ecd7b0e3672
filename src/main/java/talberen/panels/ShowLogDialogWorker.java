package talberen.panels;

import javax.swing.JDialog;
import javax.swing.SwingWorker;

/**
 * Makes the log dialog visible, on the event thread once the worker is done.
 */
class ShowLogDialogWorker extends SwingWorker<Void, Void> {

	final JDialog logDialog;
	final OpenLogViewListener listener;

	ShowLogDialogWorker(final OpenLogViewListener listener, final JDialog logDialog) {
		this.listener = listener;
		this.logDialog = logDialog;
	}

	@Override
	public void done() {
		logDialog.setVisible(true);
	}

	@Override
	public Void doInBackground() {
		return null;
	}

}
