/*
 * A wizard that configures iOS signing on four CardLayout pages: import type, developer account,
 * files, and done. The field page mirrors the visible card, and next() branches on it to decide
 * whether to build the account page, set up the file page, or finish. On the file page,
 * importFiles collects key and provisioning profile bytes from one archive or from two separate
 * files. It then checks every key against the password and parses every profile before installing
 * anything. The summary it returns becomes the done page's text.
 */
package talberen.panels.ios;

import com.dd.plist.NSDictionary;
import com.experitest.device.instrumentation.ios.IosInstrumentation;
import com.experitest.env.AppPaths;
import com.experitest.utils.Messages;
import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.FormLayout;

import talberen.BaseDialog;
import talberen.ErrorDialog;
import talberen.SwingFactory;
import talberen.actions.ActionUtils;
import talberen.panels.ios.account.DeveloperAccountPanel;
import talberen.panels.ios.account.ImportTypePanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * The iOS signing configuration wizard. Its first page asks where the signing material comes
 * from: a developer account to register (the account page follows), an exported developer profile
 * or a device enablement file (zip archives holding provisioning profiles and .p12 keys), or a key
 * with a provisioning profile. Importing puts the provisioning profiles in the installed profiles
 * folder and the keys, once their password opens them, in the data folder's signing-keys folder.
 * The last page tells what was done.
 */
public class ProfileImportDialog extends BaseDialog {
	private static final long serialVersionUID = 1L;
	/**
	 * Card names; ACCOUNT is not added in the constructor but each time next() builds a new
	 * account panel.
	 */
	private static final String TYPE = "type", ACCOUNT = "account", FILES = "files", DONE = "done";
	private final CardLayout cards = new CardLayout();
	private final JPanel pages = new JPanel(cards);
	private final ImportTypePanel typePanel = new ImportTypePanel(true);
	private final JButton backButton = new JButton(Messages.getString("back.Action.text"));
	private final JButton nextButton = new JButton(Messages.getString("next.Action.text"));
	private final JButton cancelButton = new JButton(Messages.getString("cancel.Action.text"));
	private final JLabel fileLabel = new JLabel();
	private final JTextField fileField = new JTextField(30);
	private final JPasswordField passwordField = new JPasswordField(30);
	private final JLabel profileLabel = new JLabel(Messages.getString("iosImport.ProfileFile.text"));
	private final JTextField profileField = new JTextField(30);
	private final JButton profileBrowse = new JButton(Messages.getString("iosImport.Browse.text"));
	private final JLabel doneLabel = new JLabel();
	private DeveloperAccountPanel accountPanel;
	/**
	 * CardLayout cannot report which card is shown, so showPage records it here; every page change
	 * must go through showPage or next() will act on the wrong page.
	 */
	private String page = TYPE;

	public ProfileImportDialog(Window owner) {
		super(owner, true);
		setTitle(Messages.getString("iosProfileManagement.Action.text"));
		JButton fileBrowse = new JButton(Messages.getString("iosImport.Browse.text"));
		// Three rows: the main file with its browse button, the password, and the profile file,
		// whose row is hidden unless a separate key is chosen.
		JPanel files = new JPanel(new FormLayout("right:pref, $lcgap, pref:grow, $lcgap, pref", "pref, $lgap, pref, $lgap, pref"));
		files.setBorder(CONTENT_BORDER);
		files.add(fileLabel, CC.xy(1, 1));
		files.add(fileField, CC.xy(3, 1));
		files.add(fileBrowse, CC.xy(5, 1));
		files.add(new JLabel(Messages.getString("iosImport.Password.text")), CC.xy(1, 3));
		files.add(passwordField, CC.xy(3, 3));
		files.add(profileLabel, CC.xy(1, 5));
		files.add(profileField, CC.xy(3, 5));
		files.add(profileBrowse, CC.xy(5, 5));
		JPanel done = new JPanel(new BorderLayout());
		done.setBorder(CONTENT_BORDER);
		done.add(doneLabel, BorderLayout.NORTH);
		pages.add(typePanel.getPanel(), TYPE);
		pages.add(files, FILES);
		pages.add(done, DONE);

		JPanel buttons = new JPanel(new FormLayout("$glue, $button, $rgap, $button, $ugap, $button", "pref"));
		buttons.setBorder(BUTTONS_BORDER);
		buttons.add(backButton, CC.xy(2, 1));
		buttons.add(nextButton, CC.xy(4, 1));
		buttons.add(cancelButton, CC.xy(6, 1));
		JPanel content = (JPanel) getContentPane();
		content.setBorder(DIALOG_BORDER);
		content.setLayout(new BorderLayout());
		content.add(pages, BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);

		fileBrowse.addActionListener(e -> browse(fileField));
		profileBrowse.addActionListener(e -> browse(profileField));
		// Back always returns to the type page, from either the files page or the account page.
		backButton.addActionListener(e -> {
			ActionUtils.externalActionPerformed("iosSignBack", this);
			showPage(TYPE);
		});
		nextButton.addActionListener(e -> {
			ActionUtils.externalActionPerformed("iosSignNext", this);
			next();
		});
		cancelButton.addActionListener(e -> {
			ActionUtils.externalActionPerformed("iosSignCancel", this);
			dispose();
		});
		getRootPane().setDefaultButton(nextButton);
		showPage(TYPE);
		setMinimumSize(new Dimension(620, 420));
		pack();
	}

	private void showPage(String name) {
		page = name;
		cards.show(pages, name);
		// Back is off on the first and the done page, and Next is off on the done page, so a
		// finished wizard can only be closed.
		backButton.setEnabled(!TYPE.equals(name) && !DONE.equals(name));
		nextButton.setEnabled(!DONE.equals(name));
	}

	private void next() {
		if (TYPE.equals(page) && typePanel.isRegisterSelected()) {
			// The old account panel is removed before a new one is added, and the new panel loads
			// the registered account again in its constructor.
			if (accountPanel != null) {
				pages.remove(accountPanel);
			}
			accountPanel = new DeveloperAccountPanel(nextButton, backButton);
			pages.add(accountPanel, ACCOUNT);
			showPage(ACCOUNT);
		} else if (TYPE.equals(page)) {
			boolean separate = typePanel.isSeparateKeySelected();
			// Example: a separate key gives the key file label; otherwise an Apple developer
			// profile import gives the developer profile label, and any other choice the device
			// enablement file label.
			fileLabel.setText(Messages.getString(separate ? "iosImport.KeyFile.text"
					: typePanel.isImportAppleSelected() ? "iosImport.DeveloperProfile.text" : "iosImport.DefFile.text"));
			profileLabel.setVisible(separate);
			profileField.setVisible(separate);
			profileBrowse.setVisible(separate);
			showPage(FILES);
		} else if (ACCOUNT.equals(page)) {
			// Falls back to the no-change message when the account panel reports nothing done.
			finish(accountPanel.getMessage() != null ? accountPanel.getMessage() : Messages.getString("iosAccount.NoChange.message"));
		} else if (FILES.equals(page)) {
			try {
				finish(importFiles());
			} catch (Exception e) {
				_log.error("iOS signing import failed", e);
				ErrorDialog.showError(Messages.getString("iosImport.Failed.message", e.getMessage()), getTitle(), this);
			}
		}
	}

	private void finish(String message) {
		// Newlines become HTML breaks so the multi-line summary wraps, e.g. "a\nb" becomes
		// "<html>a<br/>b</html>"; Cancel turns into Close because nothing is left to cancel.
		doneLabel.setText("<html>" + message.replace("\n", "<br/>") + "</html>");
		cancelButton.setText(Messages.getString("close.Action.text"));
		showPage(DONE);
	}

	private void browse(JTextField field) {
		JFileChooser chooser = SwingFactory.createFileChooser("ios.import.path", System.getProperty("user.home"), false);
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			// Cancelling the chooser leaves the field unchanged.
			field.setText(chooser.getSelectedFile().getPath());
		}
	}

	/**
	 * Reads the chosen files, checks every key against the password and every provisioning
	 * profile, and only then installs them. Returns what was imported.
	 */
	private String importFiles() throws Exception {
		File file = new File(fileField.getText().trim());
		// A LinkedHashMap keeps archive order for the summary; entry names are cut to the bare
		// file name, so "a/key.p12" and "b/key.p12" collide and the later entry replaces the
		// earlier.
		Map<String, byte[]> keys = new LinkedHashMap<>();
		List<byte[]> profiles = new ArrayList<>();
		if (typePanel.isSeparateKeySelected()) {
			keys.put(file.getName(), Files.readAllBytes(file.toPath()));
			profiles.add(Files.readAllBytes(new File(profileField.getText().trim()).toPath()));
		} else {
			// In the archive, entries in any folder count; anything that is neither .p12 nor
			// .mobileprovision is skipped.
			try (ZipInputStream zip = new ZipInputStream(new FileInputStream(file))) {
				for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
					String name = new File(entry.getName()).getName();
					if (name.endsWith(".p12")) {
						keys.put(name, zip.readAllBytes());
					} else if (name.endsWith(".mobileprovision")) {
						profiles.add(zip.readAllBytes());
					}
				}
			}
		}
		// At least one profile is required, while keys may be absent: an archive holding only
		// profiles installs just the profiles.
		if (profiles.isEmpty()) {
			throw new IOException(Messages.getString("iosImport.NoProfile.message", file.getName()));
		}
		// Every key must open as PKCS12 with the one password given; the first that fails aborts
		// the import before anything is installed.
		for (Map.Entry<String, byte[]> key : keys.entrySet()) {
			try {
				KeyStore.getInstance("PKCS12").load(new ByteArrayInputStream(key.getValue()), passwordField.getPassword());
			} catch (Exception e) {
				throw new IOException(Messages.getString("iosImport.BadKey.message", key.getKey()), e);
			}
		}
		File profilesFolder = IosInstrumentation.getProfilesDirectory();
		Files.createDirectories(profilesFolder.toPath());
		List<Path> read = new ArrayList<>();
		List<NSDictionary> parsed = new ArrayList<>();
		// Each profile goes to a temp file because readProfile takes a File, and all of them are
		// parsed before any is moved, so one unreadable profile leaves nothing installed.
		for (byte[] profile : profiles) {
			Path temp = Files.createTempFile("profile", ".mobileprovision");
			// Marked for deletion at exit, so temp files that are never moved do not linger.
			temp.toFile().deleteOnExit();
			Files.write(temp, profile);
			read.add(temp);
			parsed.add(IosInstrumentation.readProfile(temp.toFile()));
		}
		StringBuilder imported = new StringBuilder();
		for (int i = 0; i < read.size(); i++) {
			NSDictionary profile = parsed.get(i);
			// Installed as its UUID plus .mobileprovision, replacing an earlier profile with the
			// same UUID; read and parsed share indexes, so the name matches the file moved.
			Files.move(read.get(i), new File(profilesFolder, profile.get("UUID") + ".mobileprovision").toPath(), StandardCopyOption.REPLACE_EXISTING);
			imported.append(Messages.getString("iosImport.Profile.text", profile.get("Name"), profile.get("UUID"))).append('\n');
		}
		File keysFolder = new File(AppPaths.getDataDirectory(), "signing-keys");
		Files.createDirectories(keysFolder.toPath());
		for (Map.Entry<String, byte[]> key : keys.entrySet()) {
			// A separately chosen key is named after the one profile's UUID, e.g. UUID "ABC" gives
			// "ABC.p12"; archive keys keep their own names, and an existing file of that name is
			// overwritten.
			String name = typePanel.isSeparateKeySelected() ? parsed.get(0).get("UUID") + ".p12" : key.getKey();
			Files.write(new File(keysFolder, name).toPath(), key.getValue());
			imported.append(Messages.getString("iosImport.Key.text", name)).append('\n');
		}
		return Messages.getString("iosImport.Done.message", profilesFolder, imported);
	}
}
