/*
 * A modeless dialog that collects an APK, a keystore, a key alias, two passwords and an output
 * path. The Sign button reports the click and calls sign. sign reads the fields, passes them to
 * signApk, and shows the result in resultLabel or an error dialog. signApk loads the keystore,
 * takes the alias's private key and certificate chain, and writes a signed copy with the JDK's
 * JarSigner.
 */
package talberen;

import com.experitest.utils.Messages;
import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.FormLayout;

import talberen.actions.ActionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertPath;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.zip.ZipFile;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import jdk.security.jarsigner.JarSigner;

/**
 * Signs an Android application: the APK, a keystore with the alias and passwords of its key, and
 * the signed APK to write. The key password may be left empty when it is the keystore's.
 */
@SuppressWarnings("serial")
public class AndroidSignDialog extends BaseDialog {
	final JTextField apkField = new JTextField(30);
	final JTextField keystoreField = new JTextField(30);
	final JTextField aliasField = new JTextField(30);
	final JPasswordField storePasswordField = new JPasswordField(30);
	final JPasswordField keyPasswordField = new JPasswordField(30);
	final JTextField outputField = new JTextField(30);
	final JLabel resultLabel = new JLabel(" ");

	public AndroidSignDialog() {
		// No owner and not modal, so other windows stay usable while it is open.
		super(null, false);
		setTitle(Messages.getString("androidSign.Dialog.title"));
		// Content rows sit on odd numbers 1 to 13, with gap rows between them. Column 5 holds the
		// Browse buttons, and the result label at row 13 spans all five columns.
		JPanel panel = new JPanel(new FormLayout("right:default, $lcgap, default:grow, $lcgap, default",
				"default, $lgap, default, $lgap, default, $lgap, default, $lgap, default, $lgap, default, $pgap, default"));
		panel.setBorder(CONTENT_BORDER);
		// false gives an open-file chooser, as for the keystore below.
		row(panel, 1, "androidSign.Apk.text", apkField, false);
		row(panel, 3, "androidSign.Keystore.text", keystoreField, false);
		// null leaves this row with no Browse button.
		row(panel, 5, "androidSign.Alias.text", aliasField, null);
		row(panel, 7, "androidSign.StorePassword.text", storePasswordField, null);
		row(panel, 9, "androidSign.KeyPassword.text", keyPasswordField, null);
		// true makes the chooser pick a file to write.
		row(panel, 11, "androidSign.Output.text", outputField, true);
		panel.add(resultLabel, CC.xyw(1, 13, 5));

		okButton.setText(Messages.getString("androidSign.Sign.text"));
		okButton.addActionListener(e -> {
			// The click is reported before signing starts.
			ActionUtils.externalActionPerformed("signButton", this);
			sign();
		});
		JButton closeButton = new JButton(Messages.getString("close.Action.text"));
		closeButton.addActionListener(e -> dispose());
		setContent(panel, okButton, closeButton);
		getRootPane().setDefaultButton(okButton);
		setLocationRelativeTo(null);
	}

	/**
	 * A labelled field; save says whether its Browse button chooses a file to open or to write,
	 * null for no button.
	 */
	private void row(JPanel panel, int row, String key, JTextField field, Boolean save) {
		panel.add(new JLabel(Messages.getString(key)), CC.xy(1, row));
		panel.add(field, CC.xy(3, row));
		if (save != null) {
			panel.add(SwingFactory.createBrowseButton(field, "androidSign.dir", save), CC.xy(5, row));
		}
	}

	void sign() {
		// An empty key password falls back to the keystore password.
		char[] keyPassword = keyPasswordField.getPassword();
		try {
			signApk(new File(apkField.getText()), new File(keystoreField.getText()), aliasField.getText(), storePasswordField.getPassword(),
					keyPassword.length == 0 ? storePasswordField.getPassword() : keyPassword, new File(outputField.getText()));
			// Reached only when signApk returns without throwing, so the label names a file that
			// was written.
			resultLabel.setText(Messages.getString("androidSign.Signed.text", outputField.getText()));
		} catch (Exception e) {
			_log.error("Failed to sign " + apkField.getText(), e);
			// Clears any earlier success text so it does not stay visible beside the error.
			resultLabel.setText(" ");
			ErrorDialog.showError(Messages.getString("androidSign.Error.message", e.getMessage()), getTitle(), this);
		}
	}

	/**
	 * Signs the APK with the alias's key and certificate chain from the keystore (any type the JDK
	 * reads) and writes the signed copy.
	 */
	static void signApk(File apk, File keystore, String alias, char[] storePassword, char[] keyPassword, File output) throws Exception {
		// The JDK detects the keystore type from the file. A wrong store password or an unreadable
		// file throws here.
		KeyStore store = KeyStore.getInstance(keystore, storePassword);
		// getKey returns null for an unknown alias, and null is not a PrivateKey, so that case
		// also ends in the exception below.
		Key key = store.getKey(alias, keyPassword);
		if (!(key instanceof PrivateKey)) {
			throw new UnrecoverableKeyException(Messages.getString("androidSign.NoKey.message", alias));
		}
		// Turns the stored chain into a CertPath, which JarSigner.Builder requires alongside the
		// key.
		CertPath chain = CertificateFactory.getInstance("X.509").generateCertPath(Arrays.asList(store.getCertificateChain(alias)));
		JarSigner signer = new JarSigner.Builder((PrivateKey) key, chain).build();
		// The output stream opens before signing begins, so a failure partway leaves whatever was
		// already written in that file. Both files are closed either way.
		try (ZipFile in = new ZipFile(apk); OutputStream out = new FileOutputStream(output)) {
			signer.sign(in, out);
		}
	}
}
