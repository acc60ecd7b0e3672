/*
 * Drives the cloud login dialog and the windows that use it against a server on localhost:8090
 * with the users admin and tester. The data directory is set once for the class. After each test
 * every window is disposed and any connected server is removed, so each test starts logged out.
 * fill() sets the fields on the event thread and sends synthetic key events so the dialog reacts
 * as it does to typing. message() waits for an option pane, returns its text and closes it. Clicks
 * go through Gui.click, which does not wait, so each test polls for the state it expects.
 */
package talberen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.experitest.config.BuildFlags;
import com.experitest.device.manager.DeviceManager;
import com.experitest.image.agent.cloudserver.CloudServerManager;
import com.experitest.image.agent.cloudserver.CloudServerUtils;
import com.experitest.image.agent.cloudserver.cache.ConnectivityInfoCache;
import com.experitest.talberen.CloudServerData;
import com.experitest.utils.EncryptUtils;

import talberen.actions.RemoteDevicesManagerAction;
import talberen.app.controller.ApplicationController;
import talberen.app.menu.MainWindowTest;
import talberen.panels.RemoteDevicePanel;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.stream.IntStream;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The cloud login dialog on its own and from the Remote Devices window, and Help > Cloud Support,
 * over the stand-in cloud server.
 */
public class CloudLoginTest {
	static CloudServerManager manager = CloudServerManager.getInstance();

	@BeforeClass
	public static void setUp() throws Exception {
		System.setProperty("talberen.data.dir", Files.createTempDirectory("cloud").toString());
	}

	@After
	public void logout() throws Exception {
		Arrays.stream(Window.getWindows()).forEach(Window::dispose);
		// getConnectedCloudServer gives null when logged out, hence the check before removing by
		// the string form.
		CloudServerData connected = new CloudServerUtils().getConnectedCloudServer();
		if (connected != null) {
			manager.removeCloudServer(connected.toString());
		}
	}

	/** Fills the login as typed, which enables Login and drops the project list of another user. */
	static void fill(CloudServerPropertiesDialog dialog, String user, String password) throws Exception {
		// The call waits until the edits have run, so the fields are set before the caller clicks
		// Login.
		SwingUtilities.invokeAndWait(() -> {
			dialog.urlTextField.setText("localhost:8090");
			// The key event comes before setText, so the text set afterwards is what stays in the
			// field.
			dialog.userTextField.dispatchEvent(new KeyEvent(dialog.userTextField, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'a'));
			dialog.userTextField.setText(user);
			dialog.passwordField.setText(password);
			// The release comes after the password is set, so listeners see the full text.
			dialog.passwordField.dispatchEvent(new KeyEvent(dialog.passwordField, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a'));
		});
	}

	static String message() throws Exception {
		JOptionPane pane = Gui.await(JOptionPane.class, p -> true);
		String message = pane.getMessage().toString();
		// The pane's window is disposed, so a later await cannot find this pane again.
		SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(pane).dispose());
		return message;
	}

	@Test
	public void ownStartRefusesAWrongPasswordLogsInAsTesterAfterAdminsProjectsAndAsAdminInAProjectThenOut() throws Exception {
		// Starts the dialog through its own main, as a standalone launch.
		CloudServerPropertiesDialog.main(new String[0]);
		CloudServerPropertiesDialog dialog = Gui.await(CloudServerPropertiesDialog.class, d -> true);
		fill(dialog, "admin", "wrong");
		Gui.click(Gui.button(dialog, "Login"));
		assertEquals("Wrong user name or password.", message());

		// The leading space and capital A still log in as admin, whose two projects then appear in
		// a combo box.
		fill(dialog, " Admin", "admin123");
		Gui.click(Gui.button(dialog, "Login"));
		JComboBox<?> projects = Gui.await(JComboBox.class, c -> true);
		assertEquals("[Default, Mobile QA]", Arrays.toString(new Object[] { projects.getItemAt(0), projects.getItemAt(1) }));
		// another user typed drops admin's projects
		fill(dialog, "tester", "test123");
		assertFalse(projects.isShowing());
		Gui.click(Gui.button(dialog, "Login"));
		Gui.until(() -> Gui.button(dialog, "Logout") != null);
		// The connected server reads as user@host:port.
		assertEquals("tester@localhost:8090", new CloudServerUtils().getConnectedCloudServer().toString());
		Gui.click(Gui.button(dialog, "Logout"));
		Gui.until(() -> Gui.button(dialog, "Login") != null);

		// Logging in as admin again brings back the project box; picking index 1 and pressing
		// Login again enters that project, which has id 2.
		fill(dialog, "admin", "admin123");
		Gui.click(Gui.button(dialog, "Login"));
		Gui.until(projects::isShowing);
		SwingUtilities.invokeAndWait(() -> projects.setSelectedIndex(1));
		Gui.click(Gui.button(dialog, "Login"));
		Gui.until(() -> Gui.button(dialog, "Logout") != null);
		assertTrue(manager.isConnectedToCloudServer());
		assertEquals("2", ConnectivityInfoCache.CACHE.getCloudServerConnectivityInfo().getConnectedProject().getId());
		// Kept for the next start, the password encrypted.
		CloudServerData saved = new CloudServerUtils().getDefaultCloudServer();
		assertEquals("admin@localhost:8090", saved.toString());
		assertEquals("admin123", EncryptUtils.decrypt(saved.getAuth(), "<encryption-key>"));

		Gui.click(Gui.button(dialog, "Logout"));
		Gui.until(() -> Gui.button(dialog, "Login") != null);
		assertFalse(manager.isConnectedToCloudServer());
		// Logout also clears the saved default login, and the project box stays hidden.
		assertNull(new CloudServerUtils().getDefaultCloudServer());
		assertFalse(projects.isShowing());
	}

	@Test
	public void theRemoteDevicesWindowLogsInAndListsTheUsersDevices() throws Exception {
		// Queued on the event thread without waiting, so a dialog the action opens cannot block
		// the test thread.
		SwingUtilities.invokeLater(() -> RemoteDevicesManagerAction.getInstance().actionPerformed(null));
		JDialog remote = (JDialog) SwingUtilities.getWindowAncestor(Gui.await(RemoteDevicePanel.class, p -> true));
		// every button in sight at the opening size
		AbstractButton release = Gui.button(remote, "Release Device");
		// The visible rectangle equals the full size only when no part of the button is clipped.
		assertEquals(release.getSize(), release.getVisibleRect().getSize());
		JList<?> list = Gui.find(remote, JList.class, l -> true);
		// No devices are listed before a login.
		assertEquals(0, list.getModel().getSize());
		Gui.click(Gui.button(remote, "Cloud Server Login"));
		CloudServerPropertiesDialog dialog = Gui.await(CloudServerPropertiesDialog.class, d -> true);
		assertEquals("Cloud Server Login", dialog.getTitle());
		fill(dialog, "tester", "test123");
		Gui.click(Gui.button(dialog, "Login"));
		Gui.until(() -> Gui.button(dialog, "Logout") != null);
		// After Cancel the list fills with the user's two cloud devices.
		Gui.click(Gui.button(dialog, "Cancel"));
		Gui.until(() -> list.getModel().getSize() == 2);
		assertEquals("Galaxy S20 (CLD-GAL-S20)", list.getModel().getElementAt(1).toString());

		// the cloud iPhone, reserved without opening it, is added through the iOS device dialog
		SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(0));
		Gui.click(Gui.button(remote, "Reserve Device"));
		ReserveDeviceDialog reserve = Gui.await(ReserveDeviceDialog.class, d -> true);
		// The box is unticked so the device is reserved without being opened.
		SwingUtilities.invokeAndWait(() -> reserve.openCheckBox.setSelected(false));
		Gui.click(Gui.button(reserve, "OK"));
		AbstractButton ok = Gui.button(Gui.await(AddIosDeviceDialog.class, d -> true), "OK");
		// OK is clicked only after it becomes enabled.
		Gui.until(ok::isEnabled);
		Gui.click(ok);
		// The reserved iPhone ends up in the device manager under its serial number.
		Gui.until(() -> DeviceManager.getInstance().getDeviceBySerialNumber("00008101-000A1B2C3D4E5F60") != null);
	}

	@Test
	public void aPublicCloudBuildOffersRegistrationWhileLoggedOut() throws Exception {
		BuildFlags.publicCloud = true;
		SwingUtilities.invokeLater(() -> new CloudServerPropertiesDialog(new CloudServerData(), null).setVisible(true));
		CloudServerPropertiesDialog dialog = Gui.await(CloudServerPropertiesDialog.class, d -> true);
		// Reset once the dialog shows, so other tests run with the flag off while the Register
		// button it produced stays.
		BuildFlags.publicCloud = false;
		assertTrue(Gui.button(dialog, "Register").isShowing());
	}

	@Test
	public void helpCloudSupportShowsTheServersMessage() throws Exception {
		MainWindowTest.openWindow();
		// Connects as admin first, because the support text comes from the server.
		Gui.connectToCloud();
		JMenuBar bar = ApplicationController.getInstance().getFrame().getJMenuBar();
		// Searches every top-level menu for the item named cloudSupport; get() throws
		// NoSuchElementException if no such item exists.
		JMenuItem item = (JMenuItem) IntStream.range(0, bar.getMenuCount()).mapToObj(bar::getMenu).flatMap(m -> Arrays.stream(m.getMenuComponents()))
				.filter(c -> "cloudSupport".equals(c.getName())).findFirst().get();
		assertEquals("Cloud Support", item.getText());
		// Queued, since the item opens a modal option pane; message() then reads and closes it.
		SwingUtilities.invokeLater(item::doClick);
		assertEquals("Device lab support: write to lab-support@localhost, Monday to Friday, 9:00-17:00.", message());
	}
}
