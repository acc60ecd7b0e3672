/*
 * Builds a non-modal, ownerless dialog with a text field and a read-only result field. Encrypt,
 * which is also the Enter default, runs encrypt; encrypt passes the text and the fixed
 * ENCRYPTION_KEY to EncryptUtils.encrypt and shows the result. Copy puts whatever the result field
 * holds on the system clipboard, so copying before any encryption puts empty text there.
 */
package talberen;

import com.experitest.utils.EncryptUtils;
import com.experitest.utils.Messages;
import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.FormLayout;

import talberen.actions.ActionUtils;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Encrypts a text, such as a password for a script, with EncryptUtils under the key of the stored
 * secrets; the result is selected and can be copied.
 */
@SuppressWarnings("serial")
public class EncryptDialog extends BaseDialog {
	static final String ENCRYPTION_KEY = "<encryption-key>";
	final JTextField textField = new JTextField(30);
	final JTextField encryptedField = new JTextField(30);

	public EncryptDialog() {
		super(null, false);
		setTitle(Messages.getString("encrypt.Dialog.title"));
		encryptedField.setEditable(false);
		JPanel panel = new JPanel(new FormLayout("right:default, $lcgap, default:grow", "default, $lgap, default"));
		panel.setBorder(CONTENT_BORDER);
		panel.add(new JLabel(Messages.getString("encrypt.Text.text")), CC.xy(1, 1));
		panel.add(textField, CC.xy(3, 1));
		panel.add(new JLabel(Messages.getString("encrypt.Encrypted.text")), CC.xy(1, 3));
		panel.add(encryptedField, CC.xy(3, 3));

		// The base dialog's OK button is reused as the Encrypt button.
		okButton.setText(Messages.getString("encrypt.Encrypt.text"));
		okButton.addActionListener(e -> {
			ActionUtils.externalActionPerformed("encryptButton", this);
			encrypt();
		});
		JButton copyButton = new JButton(Messages.getString("encrypt.Copy.text"));
		copyButton.addActionListener(e -> {
			ActionUtils.externalActionPerformed("copyButton", this);
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(encryptedField.getText()), null);
		});
		JButton closeButton = new JButton(Messages.getString("close.Action.text"));
		closeButton.addActionListener(e -> dispose());
		setContent(panel, okButton, copyButton, closeButton);
		getRootPane().setDefaultButton(okButton);
		// A null reference centres the dialog on the screen.
		setLocationRelativeTo(null);
	}

	/**
	 * The result is selected and focused so it can be copied with the keyboard at once; on failure
	 * the error is logged and shown, and the result field keeps its previous text.
	 */
	void encrypt() {
		try {
			encryptedField.setText(EncryptUtils.encrypt(textField.getText(), ENCRYPTION_KEY));
			encryptedField.selectAll();
			encryptedField.requestFocusInWindow();
		} catch (Exception e) {
			_log.error("Failed to encrypt", e);
			ErrorDialog.showError(e.getMessage(), getTitle(), this);
		}
	}
}
