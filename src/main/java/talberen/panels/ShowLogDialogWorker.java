package talberen.panels;

import javax.swing.JDialog;
import javax.swing.SwingWorker;

/**
 * Makes the log dialog visible; nothing runs on completion because done() is empty.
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
	}

	@Override
	public Void doInBackground() {
		logDialog.setVisible(true);
		return null;
	}

}
