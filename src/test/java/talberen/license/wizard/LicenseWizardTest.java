/*
 * Exercises the licence wizard and its panels: opening it from the licence action and as a
 * standalone start, the steps between the info, chooser and type cards, the floating-server and
 * cloud login panels, .v2c activation, and the proxy dialog. Before each test the data folder is
 * replaced with a new one and Settings is initialised again, so values stored by one test are not
 * read by the next. Modal windows are opened with invokeLater and found with Gui.await, so the
 * test thread keeps running while they block the event thread.
 */
package talberen.license.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.experitest.config.AppMode;
import com.experitest.image.agent.cloudserver.CloudServerManager;
import com.experitest.image.agent.cloudserver.CloudServerUtils;
import com.experitest.talberen.model.SettingKey;
import com.experitest.talberen.model.Settings;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import talberen.Gui;
import talberen.LicenseAction;
import talberen.ProxySettingsDialog;
import talberen.actions.ActivationDialog;

public class LicenseWizardTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void dataDir() throws Exception {
		// Settings is initialised after the property changes, so it reads from and saves to the
		// new folder.
		System.setProperty("talberen.data.dir", tmp.newFolder().getPath());
		Settings.init("seetest");
	}

	/**
	 * The start is posted with invokeLater because the wizard runs a modal loop that would keep
	 * invokeAndWait blocked. The first LicenseWizard found is returned.
	 */
	static LicenseWizard open(Runnable start) throws Exception {
		SwingUtilities.invokeLater(start);
		return Gui.await(LicenseWizard.class, w -> true);
	}

	/** Ends the modal loop without dispose, which would end the unlicensed JVM. */
	static void hide(LicenseWizard wizard) throws Exception {
		SwingUtilities.invokeAndWait(() -> wizard.setVisible(false));
	}

	@Test
	public void licenseActionOpensTheInfoCardWithoutRestart() throws Exception {
		LicenseWizard wizard = open(() -> LicenseAction.getInstance().actionPerformed(null));
		// When opened from the licence action there is no Restart button. The first two rows of
		// the info table hold TYPE and VERSION, compared as a set so their order does not matter.
		assertNull(Gui.button(wizard, "Restart"));
		JTable table = Gui.find(wizard, JTable.class, t -> true);
		assertEquals(Set.of("TYPE", "VERSION"), Set.of(table.getValueAt(0, 0), table.getValueAt(1, 0)));
		hide(wizard);
	}

	@Test
	public void standaloneStartShowsTheStatusOnTop() throws Exception {
		LicenseWizard.main(new String[0]);
		LicenseWizard wizard = Gui.await(LicenseWizard.class, w -> true);
		assertTrue(wizard.isAlwaysOnTop() && wizard.getOwner() == null);
		assertTrue(Gui.find(wizard, JEditorPane.class, p -> true).getText().startsWith("Not licensed: "));
		hide(wizard);
		// Reset after the standalone start so later tests do not run in standalone mode.
		AppMode.standalone = false;
	}

	/**
	 * Info, chooser, a type's card and back; with nothing to change and no licence, OK returns to
	 * the info card.
	 */
	@Test
	public void stepMachine() {
		// With TRIAL stored as the current licence, the Evaluation choice is the one marked
		// "(Connected)" further down.
		Settings.getInstance().setValue(SettingKey.CURRENT_LICENSE, "TRIAL");
		// The wizard is built but never shown, so its buttons can be pressed directly on the test
		// thread without any modal loop.
		LicenseWizard wizard = new LicenseWizard(new Properties(), "", false);
		Gui.button(wizard, "Configure License").doClick();
		assertEquals("Configure License", wizard.getTitle());
		assertTrue(Gui.find(wizard, JRadioButton.class, r -> r.isSelected()).getText().startsWith("Connect to Cloud"));
		Gui.find(wizard, JRadioButton.class, r -> r.getText().contains("Floating")).setSelected(true);
		Gui.button(wizard, "Next").doClick();
		assertEquals("Configure License - Floating Server", wizard.getTitle());
		// OK stays disabled while the floating host field is empty.
		assertFalse("no host", Gui.button(wizard, "OK").isEnabled());
		Gui.button(wizard, "Back").doClick();
		JRadioButton trial = Gui.find(wizard, JRadioButton.class, r -> r.getText().contains("Evaluation"));
		assertTrue(trial.getText().contains("(Connected)"));
		trial.setSelected(true);
		Gui.button(wizard, "Next").doClick();
		assertEquals("License Information", wizard.getTitle());
		// Choosing the type already in use and pressing Next goes back to the info card, which has
		// no OK button.
		assertNull(Gui.button(wizard, "OK"));
	}

	@Test
	public void floatingHostChangesTheLicense() {
		// A plain JButton is passed as the OK button, so the panel's enable logic can be read from
		// it directly.
		JButton ok = new JButton();
		FloatingPanel panel = new FloatingPanel(ok);
		assertFalse(ok.isEnabled());
		Gui.fields(panel).get(0).setText("licsrv.local");
		panel.updateOkButton();
		assertTrue(ok.isEnabled());
		// While the current licence is not FLOATING, licenseChange reports a change and stores the
		// host under remote.license.manager. Once FLOATING is stored, the same host is no change.
		assertTrue(panel.licenseChange());
		assertEquals("licsrv.local", Settings.getInstance().getProperty("remote.license.manager"));
		Settings.getInstance().setValue(SettingKey.CURRENT_LICENSE, "FLOATING");
		assertFalse(panel.licenseChange());
	}

	static String closeMessage(String title) throws Exception {
		// Waits for a dialog with the given title that holds a JOptionPane and returns its
		// message. The dialog is disposed with invokeLater so the test thread does not wait on the
		// event thread.
		JDialog box = Gui.await(JDialog.class, d -> title.equals(d.getTitle()) && Gui.find(d, JOptionPane.class, p -> true) != null);
		String message = Gui.find(box, JOptionPane.class, p -> true).getMessage().toString();
		SwingUtilities.invokeLater(box::dispose);
		return message;
	}

	/**
	 * A wrong password is refused; a user of two projects must pick one; disconnecting ends the
	 * session and forgets the saved login.
	 */
	@Test
	public void cloudLogin() throws Exception {
		JButton ok = new JButton();
		CloudLicensePanel panel = new CloudLicensePanel(new LicenseWizard(new Properties(), "", false), ok);
		List<JTextField> fields = Gui.fields(panel);
		// The fields are taken in panel order: server address, user name, password.
		fields.get(0).setText("localhost:8090");
		fields.get(1).setText("Admin ");
		fields.get(2).setText("admin");
		// Connecting with the wrong password must end in the "Cloud Server" message box, which
		// closeMessage reads and closes.
		SwingUtilities.invokeAndWait(panel::connectToCloud);
		assertEquals("Wrong user name or password.", closeMessage("Cloud Server"));
		fields.get(2).setText("admin123");
		SwingUtilities.invokeAndWait(panel::connectToCloud);
		// For a user with two projects, the combo is filled and enabled, but OK stays disabled and
		// nothing is connected until a project is picked and connect is pressed again. Project
		// index 1 is then saved with login project id "2".
		JComboBox<?> projects = Gui.find(panel, JComboBox.class, c -> true);
		Gui.until(projects::isEnabled);
		assertEquals("[Default, Mobile QA]", List.of(projects.getItemAt(0), projects.getItemAt(1)).toString());
		assertFalse(ok.isEnabled() || CloudServerManager.getInstance().isConnectedToCloudServer());
		projects.setSelectedIndex(1);
		SwingUtilities.invokeAndWait(panel::connectToCloud);
		Gui.until(ok::isEnabled);
		assertEquals("2", new CloudServerUtils().getDefaultCloudServer().getLoginProjectId());
		// Pressing the connect button while connected disconnects: the fields are enabled again,
		// OK is disabled, and the saved default cloud server is removed.
		SwingUtilities.invokeAndWait(() -> new ConnectButtonListener(panel).actionPerformed(null));
		Gui.until(() -> fields.get(0).isEnabled() && !ok.isEnabled());
		assertFalse(ok.isEnabled() || CloudServerManager.getInstance().isConnectedToCloudServer());
		assertNull(new CloudServerUtils().getDefaultCloudServer());
	}

	/**
	 * A .v2c file goes through registration to the activation service, which refuses it.
	 */
	@Test
	public void v2cImportIsNotActivated() throws Exception {
		// The worker is started with execute, and the registration form it opens is filled in and
		// sent. Activate is pressed through Gui.click because the refusal arrives as a modal
		// message.
		ImportLicensePanel panel = new ImportLicensePanel(new LicenseWizard(new Properties(), "", false));
		File v2c = tmp.newFile("machine.v2c");
		Files.writeString(v2c.toPath(), "<hasp_info/>");
		File license = new File(tmp.getRoot(), "license.lic");
		new ActivateLicenseWorker(panel, v2c, license).execute();
		ActivationDialog form = Gui.await(ActivationDialog.class, d -> true);
		Gui.type(form, "emailTextField", "qa@example.com");
		Gui.type(form, "phoneTextField", "0123456789");
		Gui.button(form, "Android").doClick();
		Gui.click(Gui.button(form, "Activate"));
		assertTrue(closeMessage("License Activation").contains("machine.v2c was not activated"));
		// After the refusal, the panel's file label gets the suffix " (failed to activate)" and no
		// licence file is written.
		Gui.until(() -> panel.filename.getText().equals("machine.v2c (failed to activate)"));
		assertFalse(license.exists());
	}

	@Test
	public void proxyButtonStoresHostAndPort() throws Exception {
		LicenseWizard wizard = new LicenseWizard(new Properties(), "", false);
		// Gui.click does not wait, which lets the modal proxy dialog open while the test goes on.
		Gui.click(Gui.button(wizard, "Proxy"));
		ProxySettingsDialog dialog = Gui.await(ProxySettingsDialog.class, d -> true);
		// The host is typed with surrounding spaces and must be stored trimmed. The spinner's port
		// is stored as its text "3128".
		Gui.fields(dialog.getContentPane()).get(0).setText(" proxy.lan ");
		Gui.find(dialog, JSpinner.class, s -> true).setValue(3128);
		Gui.click(Gui.button(dialog, "OK"));
		Gui.until(() -> !dialog.isDisplayable());
		assertEquals("proxy.lan", Settings.getInstance().getProperty("proxy.host"));
		assertEquals("3128", Settings.getInstance().getProperty("proxy.port"));
	}
}
