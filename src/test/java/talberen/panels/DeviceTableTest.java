/*
 * Drives the shared DeviceTable, its popup menu and the device actions, screen windows, canvas and
 * cloud reservations, using devices read from a devices file and a cloud server connected before
 * the table is created. Helpers register devices with the DeviceManager under a name and state,
 * select table rows by device, rebuild the popup and read its items, and close message boxes while
 * returning their text. After each test every device is removed and every window disposed, so each
 * test starts with an empty table. Actions that open modal windows are started without waiting,
 * and their windows are found with Gui.await.
 */
package talberen.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.experitest.device.DeviceState;
import com.experitest.device.DeviceWindow;
import com.experitest.device.ManagedDevice;
import com.experitest.device.RemoteDevice;
import com.experitest.device.manager.DeviceManager;
import com.experitest.env.AppPaths;
import com.experitest.image.agent.cloudserver.CloudServerManager;
import com.experitest.image.agent.cloudserver.cache.CloudServerRemoteDeviceCache;
import com.experitest.image.agent.remote.CloudServerRemoteDevice;
import com.experitest.talberen.model.StudioModel;

import talberen.DevicePropertiesDialog;
import talberen.Gui;
import talberen.ReservationDetails;
import talberen.ReserveDeviceDialog;
import talberen.actions.EditDeviceAction;
import talberen.actions.OpenDeviceAction;
import talberen.actions.ShowDeviceAction;
import talberen.app.controller.ApplicationController;
import talberen.app.gui.CanvasPanel;
import talberen.devices.DeviceReservationUtil;
import talberen.devicescreen.AndroidScreen;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The device table, its popup and the device actions, over the stand-ins' devices and cloud server.
 */
public class DeviceTableTest {
	static DeviceManager manager;
	static DeviceTable table;

	@BeforeClass
	public static void setUp() throws Exception {
		// The data folder is temporary, and the device list is read from the relative
		// devices.properties path.
		System.setProperty("talberen.data.dir", Files.createTempDirectory("table").toString());
		System.setProperty("talberen.devices.file", "stubs/data/devices.properties");
		// The cloud connection is made and announced before the table is first created, so the
		// table and the cloud device cache start with the server already connected.
		Gui.connectToCloud();
		CloudServerManager.getInstance().notifyConnected();
		manager = DeviceManager.getInstance();
		SwingUtilities.invokeAndWait(() -> table = DeviceTable.getInstance());
	}

	@After
	public void clean() {
		// The list is copied first, because removing devices while iterating the manager's own
		// list could fail part way through.
		new ArrayList<>(manager.getDevices()).forEach(manager::removeDevice);
		Arrays.stream(Window.getWindows()).forEach(Window::dispose);
	}

	/** An attached Android device of the stand-in's data, registered under the name. */
	static ManagedDevice android(int index, String name, DeviceState state) {
		// Picks the device at that index in getDevices(true).
		return add((ManagedDevice) manager.getDevices(true).get(index), name, state);
	}

	/**
	 * Registers the device under the name and then applies the state. The same device is returned
	 * so tests can select it and assert on it.
	 */
	static ManagedDevice add(ManagedDevice device, String name, DeviceState state) {
		device.setName(name);
		manager.addDevice(device);
		device.setState(state);
		return device;
	}

	/** The stand-in cloud's Android device, with the screen window the array holds. */
	static ManagedDevice cloud(DeviceWindow... window) {
		// getWindow reads window[0] on each call, so a test can put a window into the array after
		// the device is made, as the always-on-top test does.
		return add(new RemoteDevice(cloudDevice().getDeviceDetails()) {
			@Override
			public DeviceWindow getWindow() {
				return window[0];
			}
		}, "Cloud", DeviceState.Unreserved);
	}

	static CloudServerRemoteDevice cloudDevice() {
		// The cached cloud device, looked up by serial number CLD-GAL-S20.
		return CloudServerRemoteDeviceCache.CACHE.getCloudServerRemoteDevice("CLD-GAL-S20");
	}

	static void select(ManagedDevice... devices) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			table.clearSelection();
			for (int row = 0; row < table.getRowCount(); row++) {
				// A row is selected when its column 0 value is one of the given devices; all other
				// rows are left unselected.
				if (Arrays.asList(devices).contains(table.getValueAt(row, 0))) {
					table.addRowSelectionInterval(row, row);
				}
			}
		});
	}

	/** The popup's items and whether each is enabled. */
	static Map<String, Boolean> popup() throws Exception {
		Map<String, Boolean> items = new LinkedHashMap<>();
		SwingUtilities.invokeAndWait(() -> {
			// initPopup rebuilds the static popup from the current selection. The LinkedHashMap
			// keeps the items in menu order.
			table.initPopup();
			Arrays.stream(DeviceTable.popupMenu.getComponents()).forEach(c -> items.put(((JMenuItem) c).getText(), c.isEnabled()));
		});
		return items;
	}

	/** Clicks the popup item without waiting, as one that opens a modal dialog needs. */
	static void click(String item) throws Exception {
		popup();
		// Takes the first popup item with that text, and fails with NoSuchElementException if
		// there is none.
		Gui.click((JMenuItem) Arrays.stream(DeviceTable.popupMenu.getComponents()).filter(c -> item.equals(((JMenuItem) c).getText())).findFirst().get());
	}

	/** The message of the message box shown, which is then closed. */
	static String message() throws Exception {
		// Waits for any JOptionPane, takes its message as text, and disposes the window that holds
		// it.
		JOptionPane pane = Gui.await(JOptionPane.class, p -> true);
		String message = String.valueOf(pane.getMessage());
		SwingUtilities.getWindowAncestor(pane).dispose();
		return message;
	}

	@Test
	public void listsTheDevicesByStatus() throws Exception {
		android(0, "Phone", DeviceState.Offline);
		ManagedDevice tablet = android(1, "Tablet", DeviceState.Open);
		ManagedDevice cloud = cloud(new DeviceWindow[1]);
		List<String> rows = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			for (int row = 0; row < table.getRowCount(); row++) {
				rows.add(((ManagedDevice) table.getValueAt(row, 0)).getName() + " " + table.getValueAt(row, 2) + " " + table.getValueAt(row, 3));
			}
		});
		// The rows are not in the order the devices were added: Open comes first, then Unreserved,
		// then Offline. Columns 2 and 3 hold a number and the state.
		assertEquals(Arrays.asList("Tablet 9 Open", "Cloud 11 Unreserved", "Phone 10 Offline"), rows);
		// the selection stays on its device when a device before it in the registry goes
		select(cloud);
		// The row disappears asynchronously, so the row count is polled before the selection is
		// checked.
		manager.removeDevice(tablet);
		Gui.until(() -> table.getRowCount() == 2);
		assertEquals(cloud, ApplicationController.getInstance().getSelectedDevice());
	}

	@Test
	public void popupOffersWhatTheSelectionAllows() throws Exception {
		ManagedDevice phone = android(0, "Phone", DeviceState.Ready);
		ManagedDevice cloud = cloud(new DeviceWindow[1]);
		select(cloud);
		Map<String, Boolean> items = popup();
		assertEquals(Arrays.asList("Copy Name", "Copy Serial Number", "Cancel Always on Top", "Reboot Device", "Get Log", "Reserve Device",
				"Release Device", "Connection Status"), new ArrayList<>(items.keySet()));
		// For a single unreserved cloud device without a screen window, Reserve is enabled, while
		// Release, Get Log and Cancel Always on Top are disabled.
		assertTrue(items.get("Reserve Device"));
		assertFalse("not reserved", items.get("Release Device"));
		assertFalse("a cloud device", items.get("Get Log"));
		assertFalse("no window", items.get("Cancel Always on Top"));
		select(phone, cloud);
		items = popup();
		// Once a local device is also selected, Reserve Device is left out entirely and Get Log
		// becomes enabled.
		assertFalse("not all in the cloud", items.containsKey("Reserve Device"));
		assertTrue(items.get("Get Log"));
		select(phone);
		click("Copy Serial Number");
		// The copy reaches the system clipboard asynchronously, so the test pauses briefly before
		// reading it.
		Thread.sleep(300);
		assertEquals("R58M41ABCDE", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
		click("Connection Status");
		assertEquals("Phone: attached to this machine", message());
	}

	@Test
	public void openIsRefusedWithoutALicence() throws Exception {
		ManagedDevice phone = android(0, "Phone", DeviceState.Ready);
		select(phone);
		SwingUtilities.invokeLater(() -> OpenDeviceAction.getInstance().actionPerformed(null));
		// The refusal must leave the device's state at Ready.
		assertEquals("Your license does not allow opening Android devices.", message());
		assertEquals(DeviceState.Ready, phone.getDeviceState());
	}

	@Test
	public void theScreenWindowShowsTheDeviceUntilClosed() throws Exception {
		ManagedDevice phone = android(0, "Phone", DeviceState.Open);
		// initScreen opens a screen window titled with the device name. Its first content
		// component is 480 high, and disposing the window returns the device to Ready.
		new AndroidScreen((RemoteDevice) phone).initScreen();
		DeviceScreenFrame window = Gui.await(DeviceScreenFrame.class, w -> "Phone".equals(w.getTitle()));
		Gui.until(window::isDialogRunning);
		assertEquals(480, window.getContentPane().getComponent(0).getHeight());
		window.dispose();
		Gui.until(() -> phone.getDeviceState() == DeviceState.Ready);
	}

	@Test
	public void anOpenDevicesWindowIsShownStaysOnTopAndTellsItsBandwidth() throws Exception {
		DeviceWindow[] holder = new DeviceWindow[1];
		ManagedDevice cloud = cloud(holder);
		// The window is created first and then placed in the holder, so the device's getWindow
		// returns it from then on.
		DeviceScreenFrame window = new DeviceScreenFrame(cloud);
		holder[0] = window;
		cloud.setState(DeviceState.Open);
		select(cloud);
		SwingUtilities.invokeAndWait(() -> ShowDeviceAction.getInstance().actionPerformed(null));
		assertTrue(window.isShowing());
		// With a window present, the popup offers Always on Top. Once the window is on top, it
		// offers Cancel Always on Top instead.
		click("Always on Top");
		Gui.until(window::isAlwaysOnTop);
		assertTrue(popup().containsKey("Cancel Always on Top"));
		click("Show Bandwidth");
		assertTrue(message().matches("Cloud receives \\d+ KB of screen pictures per second."));
	}

	@Test
	public void getLogShowsTheDevicesLogLines() throws Exception {
		ManagedDevice phone = android(0, "Phone", DeviceState.Ready);
		select(phone);
		click("Get Log");
		JDialog log = Gui.await(JDialog.class, d -> "Phone Log".equals(d.getTitle()));
		// The reboot's output is appended to the log dialog that is already open.
		click("Reboot Device");
		JTextArea text = Gui.find(log, JTextArea.class, t -> true);
		Gui.until(() -> text.getText().contains("Rebooting Phone"));
		click("Get Log");
		Thread.sleep(500);
		// A second Get Log must not open another Phone Log dialog, so exactly one is showing.
		assertEquals(1, Arrays.stream(Window.getWindows()).filter(w -> w.isShowing() && w instanceof JDialog && "Phone Log".equals(((JDialog) w).getTitle())).count());
	}

	@Test
	public void editRenamesTheDeviceInTheProject() throws Exception {
		android(1, "Tablet", DeviceState.Ready);
		ManagedDevice phone = android(0, "Phone", DeviceState.Ready);
		StudioModel.getInstance().getProject().addDevice("Phone");
		select(phone);
		SwingUtilities.invokeLater(() -> EditDeviceAction.getInstance().actionPerformed(null));
		DevicePropertiesDialog dialog = Gui.await(DevicePropertiesDialog.class, d -> true);
		// After each typed name, the OK state is recomputed by calling enableDisableOkButton with
		// it. The name of another device, here Tablet, disables OK.
		Gui.type(dialog, "nameTextField", "Tablet");
		dialog.enableDisableOkButton("Tablet");
		assertFalse("name taken", Gui.button(dialog, "OK").isEnabled());
		Gui.type(dialog, "nameTextField", "Work Phone");
		dialog.enableDisableOkButton("Work Phone");
		Gui.click(Gui.button(dialog, "OK"));
		Gui.until(() -> "Work Phone".equals(phone.getName()));
		// The rename has to reach project.properties in the data folder as well as the device
		// itself.
		assertTrue(new String(Files.readAllBytes(new File(AppPaths.getDataDirectory(), "project.properties").toPath())).contains("=Work Phone"));
	}

	@Test
	public void deleteRemovesTheSelectedDevicesAndTheTitleFollows() throws Exception {
		ManagedDevice phone = android(0, "Phone", DeviceState.Ready);
		ManagedDevice tablet = android(1, "Tablet", DeviceState.Ready);
		ManagedDevice cloud = cloud(new DeviceWindow[1]);
		for (String name : new String[] { "Phone", "Tablet", "Cloud" }) {
			StudioModel.getInstance().getProject().addDevice(name);
		}
		select(phone, tablet);
		KeyStroke delete = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
		// What the table does on the key: the action bound to it runs if enabled.
		SwingUtilities.invokeLater(() -> SwingUtilities.notifyAction(table.getActionMap().get(table.getInputMap().get(delete)), delete,
				new KeyEvent(table, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED), table, 0));
		// After the Yes confirmation, only the cloud device is left, and the frame title counts
		// one device.
		Gui.click(Gui.await(javax.swing.JButton.class, b -> "Yes".equals(b.getText())));
		Gui.until(() -> manager.getDevices().equals(Arrays.asList(cloud)));
		assertTrue(ApplicationController.getInstance().getFrame().getTitle().contains("(1 devices)"));
	}

	@Test
	public void theCanvasShowsTheSelectedOpenDeviceScaledByTheZoom() throws Exception {
		CanvasPanel canvas = new CanvasPanel();
		ManagedDevice phone = android(0, "Phone", DeviceState.Open);
		select(phone);
		// The canvas size follows the selected Open device's screen, 480 high. zoom(2) doubles
		// this to 960.
		Gui.until(() -> canvas.getPreferredSize().height == 480);
		canvas.zoom(2);
		Dimension size = canvas.getPreferredSize();
		assertEquals(960, size.height);
		BufferedImage painted = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() -> {
			canvas.setSize(size);
			canvas.paint(painted.getGraphics());
		});
		// The pixel near the bottom of the 960-high painting must have a blue byte above 0xd0.
		// When the device returns to Ready, the preferred height drops below 480.
		assertTrue("the picture's gradient ends light blue", (painted.getRGB(2, 950) & 0xff) > 0xd0);
		phone.setState(DeviceState.Ready);
		Gui.until(() -> canvas.getPreferredSize().height < 480);
	}

	@Test
	public void reserveFromTheRemoteDevicesListAndReleaseFromTheTable() throws Exception {
		JDialog remote = new JDialog();
		// The panel is built on the event thread. Entry 1 of its list is the cloud Galaxy S20.
		SwingUtilities.invokeAndWait(() -> remote.add(new RemoteDevicePanel()));
		JList<?> list = Gui.find(remote, JList.class, l -> true);
		SwingUtilities.invokeAndWait(() -> list.setSelectedValue(list.getModel().getElementAt(1), false));
		assertEquals("Galaxy S20 (CLD-GAL-S20)", list.getSelectedValue().toString());
		Gui.click(Gui.button(remote, "Reserve Device"));
		Gui.click(Gui.button(Gui.await(ReserveDeviceDialog.class, d -> true), "OK"));
		// The reserved device is attached through the cloud: it is named and added, then opened,
		// which the licence refuses.
		Gui.click(Gui.button(Gui.await(DevicePropertiesDialog.class, d -> true), "OK"));
		assertEquals("Your license does not allow opening Android devices.", message());
		assertTrue(cloudDevice().isReservedForMe());
		ManagedDevice cloud = manager.getDeviceBySerialNumber("CLD-GAL-S20");
		assertEquals(DeviceState.Ready, cloud.getDeviceState());
		select(cloud);
		click("Release Device");
		// Releasing without cleanup must clear the reservation and put the device back to
		// Unreserved.
		Gui.click(Gui.await(javax.swing.JButton.class, b -> "Release without cleanup".equals(b.getText())));
		Gui.until(() -> !cloudDevice().isReservedForMe());
		assertEquals(DeviceState.Unreserved, cloud.getDeviceState());
		// without a dialog or details, the device is reserved from now and the parent is kept
		assertTrue(DeviceReservationUtil.reserveDeviceChecked(cloudDevice(), false, null, false, remote, null));
		assertTrue(cloudDevice().isReservedForMe());
		// Released again so later tests find the cloud device unreserved.
		CloudServerManager.getInstance().releaseDevice(cloudDevice(), false, false);
	}

	@Test
	public void refusedReservationsSayWhy() throws Exception {
		// The stand-in's data: tester holds the device from 120 to 180 minutes, cleanup takes 15
		// minutes, a reservation at most 240 minutes, admin has 10 tokens, one per started hour.
		assertTrue(reserve(150, 170).contains("overlaps the reservation of tester"));
		assertTrue(reserve(185, 200).contains("starts while the device is cleaned after the reservation of tester"));
		assertTrue(reserve(200, 500).contains("longer than the 240 minutes allowed"));
		// Exactly 240 minutes is accepted, so the limit includes 240. Each of these two
		// reservations spans four started hours, so four tokens each, eight of the ten in all.
		assertEquals("", reserve(200, 440));
		assertEquals("", reserve(440, 680));
		// With two tokens left, a third four-hour reservation needs four and the server refuses
		// it.
		assertTrue(reserve(680, 920).startsWith("The cloud server refused the reservation: The reservation needs 4 tokens"));
	}

	/** Reserves the cloud device from and to the minutes from now; the refusal shown, or "". */
	static String reserve(int from, int to) throws Exception {
		// now is taken once, so the start and end are measured from the same instant.
		DateTime now = new DateTime();
		ReservationDetails details = new ReservationDetails() {
			public boolean isCancel() { return false; }
			public DateTime getStartReservationDateTime() { return now.plusMinutes(from); }
			public DateTime getEndReservationDateTime() { return now.plusMinutes(to); }
			public boolean shouldDeviceBeOpened() { return false; }
			public boolean shouldCloseDialog() { return false; }
		};
		// The reservation runs on its own thread because a refusal shows a modal box. The test
		// waits for either the call to finish or a dialog to show. It returns "" when the call
		// returned true; otherwise it returns the message box's text.
		FutureTask<Boolean> reserved = new FutureTask<>(() -> DeviceReservationUtil.reserveDeviceChecked(cloudDevice(), false, details, true, null, null));
		new Thread(reserved).start();
		Gui.until(() -> reserved.isDone() || Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof JDialog && w.isShowing()));
		return reserved.isDone() && reserved.get() ? "" : message();
	}
}
