/*
 * Exercises the device properties, settings, simulator and iOS add dialogs against the devices
 * file under stubs/data. Class setup keeps a data directory that is already set, or else creates a
 * temp one, then fixes the devices file and takes the manager. After each test every device is
 * removed and every window is disposed. Helpers build a DeviceInfo from four keys, imitate typing
 * by setting text and calling key listeners, search components depth first, and poll while
 * flushing the event queue. Most dialogs are built on the test thread and read at once; the
 * simulator and iOS checks are awaited.
 */
package talberen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.experitest.device.DeviceInfo;
import com.experitest.device.DeviceProperty;
import com.experitest.device.DeviceSettings;
import com.experitest.device.RemoteDevice;
import com.experitest.device.ios.SimulatorDevice;
import com.experitest.device.manager.DeviceManager;
import com.experitest.utils.Messages;

import talberen.ui.devices.DeviceCellRenderer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyListener;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The device dialogs over the stand-in's devices (stubs/data/devices.properties).
 */
public class DeviceDialogsTest {
	static DeviceManager manager;

	@BeforeClass
	public static void useTempData() throws Exception {
		if (System.getProperty("talberen.data.dir") == null) {
			System.setProperty("talberen.data.dir", Files.createTempDirectory("dialogs").toString());
		}
		System.setProperty("talberen.devices.file", "stubs/data/devices.properties");
		manager = DeviceManager.getInstance();
	}

	@After
	public void removeAll() {
		// Walks a copy, because removeDevice changes the list being iterated.
		new ArrayList<>(manager.getDevices()).forEach(manager::removeDevice);
		// Disposing every window keeps a later window search from finding dialogs left by an
		// earlier test.
		for (Window w : Window.getWindows()) {
			w.dispose();
		}
	}

	/**
	 * The name may be empty, as in the orientation setup, where only the serial matters.
	 */
	static DeviceInfo info(String serial, String type, String name, String os) {
		Properties p = new Properties();
		p.setProperty("serialNumber", serial);
		p.setProperty("deviceType", type);
		p.setProperty("name", name);
		p.setProperty("osVersion", os);
		return new DeviceInfo(p);
	}

	/** Types the text as the user does: the field's key listeners hear the key release. */
	static void type(JTextField field, String text) {
		field.setText(text);
		for (KeyListener l : field.getKeyListeners()) {
			// The event passed is null, so this reaches only listeners that never read their
			// event.
			l.keyReleased(null);
		}
	}

	/**
	 * Depth first; a matching container is added but not searched further, so matches nested
	 * inside it are missed.
	 */
	static <T extends Component> List<T> find(Container c, Class<T> type, List<T> found) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			} else if (child instanceof Container) {
				find((Container) child, type, found);
			}
		}
		return found;
	}

	static AbstractButton button(Container c, String text) {
		// Unlike Gui.button, get() throws NoSuchElementException instead of returning null when no
		// button has the text.
		return find(c, AbstractButton.class, new ArrayList<>()).stream().filter(b -> text.equals(b.getText())).findFirst().get();
	}

	/** Polls between rounds of the event queue. */
	static void waitFor(BooleanSupplier done) throws Exception {
		// Up to 200 rounds of 50 ms, about ten seconds, each followed by an empty task on the
		// event queue so work queued before it has run.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			SwingUtilities.invokeAndWait(() -> { });
		}
		// Checks once more after the loop and fails the test if the condition never held.
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void addingAnAndroidDeviceProposesAFreeNameAndKeepsItsOrientation() {
		manager.addDevice(new RemoteDevice(info("X1", "ANDROID", "SM-G973F", "10")));
		// Orientation is stored through another object with this serial, and must still be read
		// back from the dialog's element after OK.
		DeviceSettings.ORIENTATION.writeProperty(new RemoteDevice(info("0123456789ABCDEF", "ANDROID", "", "9")), "portrait");
		DevicePropertiesDialog dialog = new DevicePropertiesDialog(null, manager.getDevices(true).toArray());
		// The device with serial 0123456789ABCDEF is selected first.
		assertEquals("0123456789ABCDEF", dialog.getSelectedElement().getSerialNumber());
		dialog.deviceListCombo.setSelectedIndex(1);
		// Since X1 holds SM-G973F, the proposal appends (1).
		assertEquals("SM-G973F(1)", dialog.getDeviceName());
		assertTrue(dialog.okButton.isEnabled());
		type(dialog.nameTextField, "SM-G973F");
		// Both a taken name and an empty name disable OK.
		assertFalse("taken", dialog.okButton.isEnabled());
		type(dialog.nameTextField, "");
		assertFalse(dialog.okButton.isEnabled());
		dialog.deviceListCombo.setSelectedIndex(0);
		type(dialog.nameTextField, "Bench Pixel");
		dialog.okButton.doClick();
		assertFalse(dialog.isCancel());
		assertEquals("Bench Pixel", dialog.getDeviceName());
		assertEquals("portrait", DeviceSettings.ORIENTATION.readProperty(dialog.getSelectedElement()));
	}

	@Test
	public void renamingKeepsTheOwnNameAndRefusesAnotherDevicesName() {
		RemoteDevice phone = new RemoteDevice(info("X1", "ANDROID", "Phone", "4.0"));
		manager.addDevice(phone);
		manager.addDevice(new RemoteDevice(info("X2", "ANDROID", "Tablet", "10")));
		// Opened with the device's own name, so OK is enabled from the start.
		DevicePropertiesDialog dialog = new DevicePropertiesDialog(null, "Phone", phone);
		assertTrue(dialog.okButton.isEnabled());
		assertFalse("below Android 4.1", button(dialog, Messages.getString("deviceProperties.AdvanceConfigurationButton.text")).isEnabled());
		type(dialog.nameTextField, "Tablet");
		assertFalse(dialog.okButton.isEnabled());
		// Cancel leaves the dialog marked as cancelled.
		button(dialog, Messages.getString("cancel.Action.text")).doClick();
		assertTrue(dialog.isCancel());
	}

	@Test
	public void deviceSettingsOfferThePropertyRangesAndSaveOnlyOnOk() {
		DeviceInfo ipad = info("S-IOS", "IOS", "iPad", "13");
		DeviceSettingsDialog dialog = new DeviceSettingsDialog(null, ipad);
		List<JSpinner> spinners = find(dialog.getContentPane(), JSpinner.class, new ArrayList<>());
		// Spinners come in layout order: quality, image rate, then window size, matching the
		// values written on OK.
		SpinnerNumberModel quality = (SpinnerNumberModel) spinners.get(0).getModel();
		// The quality spinner starts at the stored value and is bounded by the property's maximum.
		assertEquals(DeviceProperty.QUALITY_IOS.readAsIntProperty(ipad), quality.getNumber().intValue());
		assertEquals(Integer.parseInt(DeviceProperty.QUALITY_IOS.getMaxValue()), quality.getMaximum());
		assertEquals(Integer.parseInt(DeviceProperty.IMAGE_RATE_IOS.getMinValue()), ((SpinnerNumberModel) spinners.get(1).getModel()).getMinimum());
		spinners.get(0).setValue(80);
		button(dialog, Messages.getString("cancel.Action.text")).doClick();
		// Cancel discards the 80, and the stored quality remains 50.
		assertEquals(50, DeviceProperty.QUALITY_IOS.readAsIntProperty(ipad));

		// A fresh dialog for the same info; after OK all three values are written back.
		dialog = new DeviceSettingsDialog(null, ipad);
		spinners = find(dialog.getContentPane(), JSpinner.class, new ArrayList<>());
		spinners.get(0).setValue(80);
		spinners.get(1).setValue(20);
		spinners.get(2).setValue(5);
		dialog.okButton.doClick();
		assertEquals(80, DeviceProperty.QUALITY_IOS.readAsIntProperty(ipad));
		assertEquals(20, DeviceProperty.IMAGE_RATE_IOS.readAsIntProperty(ipad));
		assertEquals(5, DeviceProperty.WINDOW_SIZE.readAsIntProperty(ipad));
	}

	@Test
	public void simulatorDialogOffersUnregisteredSimulatorsUnderAFreeName() throws Exception {
		// This simulator is registered under Sim A before the dialog opens.
		SimulatorDevice registered = new SimulatorDevice(info("F1E2D3C4-B5A6-4978-8695-A4B3C2D1E0F9", "IOS_APP", "Sim A", "13.3"));
		manager.addDevice(registered);
		AddSimulatorDialog dialog = new AddSimulatorDialog(null);
		// Waits until the label's icon is cleared and the model holds at least one simulator.
		waitFor(() -> dialog.simulatorsLabel.getIcon() == null && dialog.simulatorInfosModel.getSize() > 0);
		// Only one simulator is offered, so the registered one is left out.
		assertEquals(1, dialog.simulatorInfosModel.getSize());
		DeviceInfo simulator = (DeviceInfo) dialog.simulatorInfosModel.getElementAt(0);
		JLabel shown = (JLabel) new DeviceCellRenderer().getListCellRendererComponent(new JList<>(), simulator, 0, false, false);
		// The renderer shows the name followed by iOS and the version.
		assertEquals("iPhone 11 iOS 13.3", shown.getText());
		// The name proposed is the simulator's own, since no managed device holds it.
		assertEquals("iPhone 11", dialog.getDeviceName());
		type(dialog.nameTextField, "Sim A");
		// Sim A belongs to the registered simulator, so OK stays off.
		assertFalse(dialog.okButton.isEnabled());
		type(dialog.nameTextField, "My sim");
		dialog.okButton.doClick();
		assertFalse(dialog.isCancel());
		assertEquals("My sim", dialog.getSelectedElement().getName());
		assertTrue(dialog.getSelectedElement() instanceof SimulatorDevice);

		// Editing the registered simulator keeps its own name valid.
		AddSimulatorDialog edit = new AddSimulatorDialog(null, registered);
		assertEquals("Sim A", edit.getDeviceName());
		assertTrue(edit.okButton.isEnabled());
	}

	@Test
	public void iosDialogAcceptsOnlyADeviceWithAProvisioningProfile() throws Exception {
		List<DeviceInfo> devices = manager.getIosDevices(true);
		// One more entry is appended to the manager's iOS list before the dialog receives it.
		devices.add(info("8E2C3F4A-1B5D-4C6E-9F70-2A3B4C5D6E7F", "IOS", "iPhone 11", "13.3"));
		AddIosDeviceDialog dialog = new AddIosDeviceDialog(null, null, null, devices, false);
		// Checking is finished when no displayable ProgressDialog window remains.
		BooleanSupplier checked = () -> find(new ArrayList<>(), ProgressDialog.class).isEmpty();
		waitFor(checked);
		assertEquals("QA iPhone", dialog.getDeviceName());
		// The host field shows the dialog's USB text.
		assertEquals(AddIosDeviceDialog.USB_TEXT, dialog.getHost());
		assertTrue(dialog.okButton.isEnabled());
		dialog.snCombobox.setSelectedIndex(1);
		// Choosing another serial starts a new check, so the test waits again.
		waitFor(checked);
		assertEquals("Lab iPad", dialog.getDeviceName());
		assertFalse("no profile lists the iPad", dialog.okButton.isEnabled());
		dialog.snCombobox.setSelectedIndex(2);
		assertTrue("a simulator needs no profile", dialog.okButton.isEnabled());
		button(dialog, Messages.getString("cancel.Action.text")).doClick();
		assertTrue(dialog.isCancel());
	}

	/**
	 * Collects every displayable window of the type; disposed windows are skipped.
	 */
	static <T extends Window> List<T> find(List<T> found, Class<T> type) {
		for (Window w : Window.getWindows()) {
			if (type.isInstance(w) && w.isDisplayable()) {
				found.add(type.cast(w));
			}
		}
		return found;
	}
}
