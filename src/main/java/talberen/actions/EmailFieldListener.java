/*
 * Re-runs the activation dialog's validation on every insertion, removal or attribute change in
 * the email field, so the OK button tracks the typed text.
 */
package talberen.actions;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class EmailFieldListener implements DocumentListener {
	final ActivationDialog dialog;

	EmailFieldListener(ActivationDialog activationDialog) {
		this.dialog = activationDialog;
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		dialog.validateFields();
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		dialog.validateFields();
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		dialog.validateFields();
	}
}
