/*
 * Builds a fixed-size dialog with a 300-pixel bar and a Cancel button to its east, which shows
 * only when cancelable is true. Callers drive the bar through setIndeterminate, poll isCancelled
 * from their work, and close the dialog with dispose themselves.
 */
package talberen;

import com.experitest.utils.Messages;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.EmptyBorder;

/**
 * A progress bar under the dialog's title, with an optional Cancel button that marks the
 * work as cancelled and closes the dialog.
 */
public class ProgressDialog extends JDialog {
	private final JProgressBar progressBar = new JProgressBar();
	private final JButton cancelButton = new JButton(Messages.getString("cancel.Action.text"));
	/**
	 * Volatile because Cancel sets it on the event thread while background work may read it.
	 */
	private volatile boolean cancelled = false;

	public ProgressDialog(Window owner, boolean modal, boolean cancelable) {
		// When modal, it blocks input to every window of the application, and a caller's
		// setVisible(true) returns only after dispose.
		super(owner, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
		// The close box is ignored, so only Cancel or the caller's dispose ends the dialog.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		JPanel panel = new JPanel(new BorderLayout(10, 10));
		panel.setBorder(new EmptyBorder(15, 15, 15, 15));
		progressBar.setPreferredSize(new Dimension(300, 20));
		panel.add(progressBar, BorderLayout.CENTER);
		cancelButton.addActionListener(e -> {
			cancelled = true;
			dispose();
		});
		cancelButton.setVisible(cancelable);
		panel.add(cancelButton, BorderLayout.EAST);
		setContentPane(panel);
		setResizable(false);
		pack();
		setLocationRelativeTo(owner);
	}

	public void setIndeterminate(boolean indeterminate) {
		progressBar.setIndeterminate(indeterminate);
	}

	/**
	 * Hides Cancel even when the dialog was built cancelable; the cancelled flag is left as it is.
	 */
	public void setCancelInvisible() {
		cancelButton.setVisible(false);
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
