package talberen.panels;

import talberen.ProgressDialog;

import javax.swing.JPanel;

/**
 * The cloud server's devices; shows the progress of a reservation or release.
 */
public class RemoteDevicePanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Shows the progress window, if any.
	 */
	public static void startProgressBar(final ProgressDialog progressDialog) {
		if (progressDialog != null) {
			progressDialog.setIndeterminate(true);
			progressDialog.setVisible(true);
		}
	}

	public static void endProgressBar(final ProgressDialog progressDialog) {
		if (progressDialog != null) {
			progressDialog.dispose();
		}
	}
}
