/*
 * Drives the iOS signing dialog through the real main window. openWindow points the data and
 * profile directories at a fresh temporary folder and writes the portal file of accounts and
 * teams, then builds the frame. Each test opens the dialog with open or page, fills fields with
 * type, and waits on button states before clicking, since enabling follows background work. Tests
 * that register an account remove it again, because others read the first entry of the shared
 * account list or expect it to be empty. The last test writes a profile and a PKCS12 store,
 * imports them, and lists them through Keyle in a second JVM.
 */
package talberen.panels.ios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.experitest.device.ios.profile.ProfileManager;
import com.experitest.device.ios.profile.devportal.AccountStatus;
import com.experitest.device.ios.profile.devportal.accounts.AccountManager;
import com.experitest.lcmt.ui.form.SelectionOption;

import talberen.Gui;
import talberen.app.controller.ApplicationController;
import talberen.app.gui.MainFrame;
import talberen.keyle.Keyle;
import talberen.panels.ios.account.DeveloperAccountPanel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.concurrent.locks.LockSupport;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.spec.SecretKeySpec;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The iOS signing dialog opened from the main window's menus, built past the licence check: the
 * developer account page against the stand-in portal, and the import of signing files.
 */
public class ProfileImportDialogTest {
	/**
	 * Temporary root holding the data and profiles folders; the import test checks for installed
	 * files under both.
	 */
	static File dir;
	static MainFrame frame;
	/**
	 * Account manager of the ProfileManager singleton. Tests read it to see what registration,
	 * logout and removal did, independent of what the dialog shows.
	 */
	static AccountManager accounts = ProfileManager.getInstance().getAccountManager();

	@BeforeClass
	public static void openWindow() throws Exception {
		dir = Files.createTempDirectory("ios").toFile();
		// Both folders are set before the window is built below, so everything the window writes
		// lands under the temporary root.
		System.setProperty("talberen.data.dir", dir + "/data");
		System.setProperty("ios.profiles.dir", dir + "/profiles");
		File portal = new File(dir, "devportal.properties");
		// Each user has a password line and a teams line, a comma list of TEAM:ROLE pairs with
		// space-separated roles; FREE1 is marked free and FULL1 is named. The tests rely on these
		// teams to check which team is preselected after login.
		Files.writeString(portal.toPath(), "user.dev@example.com.password=apple123\n"
				+ "user.dev@example.com.teams=FREE1:TEAM_ADMIN TEAM_AGENT,FULL1:TEAM_MEMBER\n"
				+ "user.roles@example.com.password=r\nuser.roles@example.com.teams=FULL1:TEAM_MEMBER,FULL2:TEAM_AGENT,FULL3:TEAM_ADMIN\n"
				+ "user.agent@example.com.password=a\nuser.agent@example.com.teams=FULL2:TEAM_AGENT,FULL1:TEAM_MEMBER\n"
				+ "user.solo@example.com.password=s\nuser.solo@example.com.teams=FREE1:TEAM_ADMIN\n"
				+ "team.FREE1.free=true\nteam.FREE1.name=Dana\nteam.FULL1.name=Acme\n");
		System.setProperty("devportal.data", portal.getPath());
		// Building the frame on the event thread and waiting for it means every test finds the
		// menu bar ready.
		SwingUtilities.invokeAndWait(() -> {
			frame = ApplicationController.getInstance().getFrame();
			frame.initComponents();
			frame.setVisible(true);
		});
	}

	/** Opens the dialog from the menu item with the text, and goes past the first page. */
	static ProfileImportDialog open(String item, String choice) throws Exception {
		// Scans every item of every top-level menu; JMenu.getItem gives null for separators, hence
		// the null check. Every item whose text matches is clicked.
		for (int m = 0; m < frame.getJMenuBar().getMenuCount(); m++) {
			JMenu menu = frame.getJMenuBar().getMenu(m);
			for (int i = 0; i < menu.getItemCount(); i++) {
				if (menu.getItem(i) != null && item.equals(menu.getItem(i).getText())) {
					// Queued rather than waited for, so this thread goes straight on to wait for
					// the dialog.
					SwingUtilities.invokeLater(menu.getItem(i)::doClick);
				}
			}
		}
		// Accepts any ProfileImportDialog, so each test disposes its dialog before it opens
		// another.
		ProfileImportDialog dialog = Gui.await(ProfileImportDialog.class, d -> true);
		// The choice names an option on the first page; Next then moves to the page for that
		// option.
		SwingUtilities.invokeAndWait(() -> Gui.button(dialog, choice).doClick());
		SwingUtilities.invokeAndWait(() -> Gui.button(dialog, "Next >").doClick());
		return dialog;
	}

	static DeveloperAccountPanel page(String item) throws Exception {
		ProfileImportDialog dialog = open(item, "Register Your iOS Developer Account");
		// Only the panel whose window is this dialog counts, so a panel left in another window is
		// not taken.
		return Gui.await(DeveloperAccountPanel.class, p -> SwingUtilities.getWindowAncestor(p) == dialog);
	}

	static void type(JTextField field, String text) throws Exception {
		SwingUtilities.invokeAndWait(() -> field.setText(text));
	}

	static void press(DeveloperAccountPanel page, String button) throws Exception {
		// Waits first, because a button can be missing or disabled until the portal call behind it
		// finishes.
		Gui.until(() -> enabled(page, button));
		SwingUtilities.invokeAndWait(() -> Gui.button(page, button).doClick());
	}

	static boolean enabled(DeveloperAccountPanel page, String button) {
		AbstractButton found = Gui.button(page, button);
		// False both when the button is disabled and when no button with that text is shown; for
		// example, Login gives way to Logout once the account is connected.
		return found != null && found.isEnabled();
	}

	/** Logs in with a new Apple Id and returns the preselected team. */
	static String login(DeveloperAccountPanel page, String appleId, String password) throws Exception {
		// The first text field is the Apple Id and the second the password.
		type(Gui.fields(page).get(0), appleId);
		type(Gui.fields(page).get(1), password);
		Gui.until(() -> enabled(page, "Login"));
		// The event thread is held after the click, so the portal answers before the queued form reset runs.
		SwingUtilities.invokeAndWait(() -> {
			Gui.button(page, "Login").doClick();
			LockSupport.parkNanos(500_000_000L);
		});
		// Register turns enabled once the teams have arrived and filled the combo box.
		Gui.until(() -> enabled(page, "Register"));
		JComboBox<?> teams = Gui.find(page, JComboBox.class, c -> true);
		// The combo items are SelectionOptions whose key is the team identifier, such as FULL1.
		return ((SelectionOption) teams.getSelectedItem()).key;
	}

	/** Answers the message box that shows the text with its button, and returns the whole text. */
	static String answer(String text, String button) throws Exception {
		// The message can be a non-string object, so String.valueOf is used before matching the
		// text.
		JDialog box = Gui.await(JDialog.class, d -> Gui.find(d, JOptionPane.class, o -> String.valueOf(o.getMessage()).contains(text)) != null);
		String message = String.valueOf(Gui.find(box, JOptionPane.class, o -> true).getMessage());
		SwingUtilities.invokeAndWait(() -> Gui.button(box, button).doClick());
		return message;
	}

	static void close(ProfileImportDialog dialog) throws Exception {
		SwingUtilities.invokeAndWait(dialog::dispose);
	}

	@Test
	public void registerAccountThenLoadLogoutAndRemoveIt() throws Exception {
		DeveloperAccountPanel page = page("iOS Signing...");
		ProfileImportDialog dialog = (ProfileImportDialog) SwingUtilities.getWindowAncestor(page);
		// Login stays disabled while both fields are empty, and below while only the Apple Id is
		// filled.
		assertFalse(enabled(page, "Login"));
		type(Gui.fields(page).get(0), "dev@example.com");
		assertFalse(enabled(page, "Login"));
		// This account has the free team FREE1 as admin and FULL1 as member, yet FULL1 is
		// preselected.
		assertEquals("FULL1", login(page, "dev@example.com", "apple123"));
		assertEquals(2, Gui.find(page, JComboBox.class, c -> true).getItemCount());
		assertTrue(Gui.find(page, JComboBox.class, c -> true).isEnabled());
		assertFalse(enabled(page, "Remove"));
		press(page, "Register");
		// Registering swaps the state of the buttons: Remove turns on and Register turns off.
		Gui.until(() -> enabled(page, "Remove"));
		assertFalse(enabled(page, "Register"));
		SwingUtilities.invokeAndWait(() -> Gui.button(dialog, "Next >").doClick());
		// The next page sums up the registered account as the Apple Id and the team, separated by
		// a colon.
		assertTrue(Gui.find(dialog, JLabel.class, l -> l.getText().contains("dev@example.com : FULL1")) != null);
		close(dialog);

		// The other menu item opens the same dialog, which now loads the saved account and
		// connects it on its own.
		DeveloperAccountPanel loaded = page("iOS Signing Configuration...");
		Gui.until(() -> "Account is connected".equals(loaded.getMessage()));
		assertTrue(enabled(loaded, "Logout"));
		assertTrue(enabled(loaded, "Remove"));
		press(loaded, "Logout");
		Gui.until(() -> Gui.button(loaded, "Login") != null);
		// get(0) relies on this being the only account in the list.
		assertEquals(AccountStatus.NOT_CONNECTED, accounts.listAccounts().get(0).getValue());
		// Only the password is typed before logging in again.
		type(Gui.fields(loaded).get(1), "apple123");
		press(loaded, "Login");
		Gui.until(() -> enabled(loaded, "Logout"));
		assertEquals(AccountStatus.CONNECTED, accounts.listAccounts().get(0).getValue());
		press(loaded, "Remove");
		// Removal asks for confirmation first; the account leaves the list only after Yes.
		answer("Remove the account?", "Yes");
		Gui.until(() -> accounts.listAccounts().isEmpty());
		close((ProfileImportDialog) SwingUtilities.getWindowAncestor(loaded));
	}

	@Test
	public void wrongPasswordShowsThePortalsRefusal() throws Exception {
		DeveloperAccountPanel page = page("iOS Signing...");
		type(Gui.fields(page).get(0), "dev@example.com");
		type(Gui.fields(page).get(1), "wrong");
		press(page, "Login");
		// The whole message is checked: the dialog's prefix followed by the portal's refusal text.
		assertEquals("Failed to get list teams: The Apple Id or the password is wrong.", answer("Failed", "OK"));
		Gui.until(() -> enabled(page, "Login"));
		// A refused login registers nothing.
		assertTrue(accounts.listAccounts().isEmpty());
		close((ProfileImportDialog) SwingUtilities.getWindowAncestor(page));
	}

	@Test
	public void preferredTeamAndFreeProvisioningConfirmation() throws Exception {
		DeveloperAccountPanel page = page("iOS Signing...");
		// Worked example of the preselection: the roles account has FULL1 as member, FULL2 as
		// agent and FULL3 as admin, and FULL3 is chosen. The agent account has FULL2 as agent and
		// FULL1 as member, and FULL2 is chosen. The solo account's only team is FREE1.
		assertEquals("FULL3", login(page, "roles@example.com", "r"));
		close((ProfileImportDialog) SwingUtilities.getWindowAncestor(page));
		page = page("iOS Signing...");
		assertEquals("FULL2", login(page, "agent@example.com", "a"));
		close((ProfileImportDialog) SwingUtilities.getWindowAncestor(page));

		DeveloperAccountPanel solo = page("iOS Signing...");
		assertEquals("FREE1", login(solo, "solo@example.com", "s"));
		press(solo, "Register");
		// Registering a free team asks for confirmation; No leaves the account unregistered and
		// Register enabled again.
		answer("Free Provisioning", "No");
		Gui.until(() -> enabled(solo, "Register"));
		assertTrue(accounts.listAccounts().isEmpty());
		press(solo, "Register");
		answer("Free Provisioning", "Yes");
		Gui.until(() -> !accounts.listAccounts().isEmpty());
		// Removed through the manager directly, keeping the list empty for other tests.
		accounts.removeAccount("solo@example.com", "FREE1");
		close((ProfileImportDialog) SwingUtilities.getWindowAncestor(solo));
	}

	static byte[] profile(String uuid, String name) {
		// The plist carries the UUID, name, team name and identifier, expiry date and one
		// provisioned device, between other bytes. ISO-8859-1 turns each char into exactly one
		// byte.
		return ("\u0030\u0082envelope<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict><key>UUID</key><string>" + uuid
				+ "</string><key>Name</key><string>" + name + "</string><key>TeamName</key><string>Acme</string>"
				+ "<key>TeamIdentifier</key><array><string>FULL1</string></array><key>ExpirationDate</key><date>2030-01-01T00:00:00Z</date>"
				+ "<key>ProvisionedDevices</key><array><string>SERIAL-1</string></array></dict></plist>trailer").getBytes(StandardCharsets.ISO_8859_1);
	}

	static byte[] key(String password) throws Exception {
		// An empty PKCS12 store with one AES secret entry under the alias key; the entry and the
		// store share the password.
		KeyStore store = KeyStore.getInstance("PKCS12");
		store.load(null, null);
		store.setEntry("key", new KeyStore.SecretKeyEntry(new SecretKeySpec(new byte[16], "AES")), new KeyStore.PasswordProtection(password.toCharArray()));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		store.store(out, password.toCharArray());
		return out.toByteArray();
	}

	static void importFiles(String choice, String password, File... files) throws Exception {
		ProfileImportDialog dialog = open("iOS Signing...", choice);
		SwingUtilities.invokeAndWait(() -> {
			// The fields are the key or DEF file, its password, and the provisioning profile,
			// which stays empty when only one file is given.
			Gui.fields(dialog).get(0).setText(files[0].getPath());
			Gui.fields(dialog).get(1).setText(password);
			Gui.fields(dialog).get(2).setText(files.length > 1 ? files[1].getPath() : "");
		});
		// Queued so this thread can go on to answer the error box if the import fails.
		SwingUtilities.invokeLater(() -> Gui.button(dialog, "Next >").doClick());
		// The literal password wrong marks the run that must fail; any other must end on the
		// success page.
		if (password.equals("wrong")) {
			assertTrue(answer("Import failed", "OK").contains("the password is wrong"));
		} else {
			Gui.until(() -> Gui.find(dialog, JLabel.class, l -> l.getText().contains("The provisioning profiles are installed")) != null);
		}
		close(dialog);
	}

	@Test
	public void importedProfilesAreListedByKeyleAndEnableTheirDevices() throws Exception {
		File p12 = new File(dir, "dev.p12");
		File profile = new File(dir, "dev.mobileprovision");
		Files.write(p12.toPath(), key("keypass"));
		Files.write(profile.toPath(), profile("AAAA-1111", "Separate Profile"));
		importFiles("Specify separate key and mobile provision profile.", "wrong", p12, profile);
		// A failed import installs no profile.
		assertFalse(new File(dir, "profiles/AAAA-1111.mobileprovision").exists());
		importFiles("Specify separate key and mobile provision profile.", "keypass", p12, profile);
		// The key from a separate import is stored under the profile's UUID.
		assertTrue(new File(dir, "data/signing-keys/AAAA-1111.p12").isFile());

		File def = new File(dir, "device.def");
		// The DEF file is a zip with a profile and a key under def/; its key is stored under the
		// entry's base name, other.p12.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(def))) {
			zip.putNextEntry(new ZipEntry("def/other.mobileprovision"));
			zip.write(profile("BBBB-2222", "Enablement Profile"));
			zip.putNextEntry(new ZipEntry("def/other.p12"));
			zip.write(key("defpass"));
		}
		importFiles("Import device enablement file (DEF).", "defpass", def);
		assertTrue(new File(dir, "data/signing-keys/other.p12").isFile());
		// Enables the profiles for the device named in both profiles' device list.
		ProfileManager.getInstance().setProfileEnabled("SERIAL-1", true);

		// A second JVM with the same classpath and the same two folders, so Keyle reads what the
		// dialog installed; stderr is merged into the output.
		Process keyle = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				"-Dios.profiles.dir=" + dir + "/profiles", "-Dtalberen.data.dir=" + dir + "/data", Keyle.class.getName(), "list-provisions")
				.redirectErrorStream(true).start();
		// Reading all output before waitFor keeps the child from blocking on a full pipe.
		String listed = new String(keyle.getInputStream().readAllBytes());
		assertEquals(listed, 0, keyle.waitFor());
		// Keyle prints tab-separated fields; the team shows as its name with the identifier in
		// brackets.
		assertTrue(listed, listed.contains("AAAA-1111\tSeparate Profile\tAcme (FULL1)"));
		assertTrue(listed, listed.contains("BBBB-2222\tEnablement Profile"));
	}
}
