/*
 * Runs the device search workers directly, each with a new progress dialog, and waits for the
 * window each search opens. Each test then fills the dialog and waits until the device manager
 * holds the named device. The device data the searches see comes from the file named by a system
 * property, switched per test to the shared sample or to small temporary files. One temporary data
 * folder serves the whole class. The last test instead clicks each Add item and expects a
 * not-licensed refusal.
 */
package talberen.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.experitest.device.manager.DeviceManager;
import com.experitest.talberen.model.Project;

import talberen.AddIosDeviceDialog;
import talberen.AddSimulatorDialog;
import talberen.DevicePropertiesDialog;
import talberen.Gui;
import talberen.NoDevicesDialog;
import talberen.ProgressDialog;
import talberen.app.controller.ApplicationController;
import talberen.panels.DeviceTable;

import java.awt.Component;
import java.awt.event.KeyListener;
import java.io.File;
import java.nio.file.Files;
import java.util.function.Predicate;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Adding devices from the stand-in's data. Without a licence the menu refuses; the searches are
 * started behind that check, as the menu starts them.
 */
public class AddDeviceTest {
	static File data;

	@BeforeClass
	public static void dataDir() throws Exception {
		data = Files.createTempDirectory("add").toFile();
		System.setProperty("talberen.data.dir", data.getPath());
	}

	/**
	 * execute runs the search on a worker thread, so the window it opens is awaited rather than
	 * returned.
	 */
	static <T extends Component> T search(SwingWorker<?, ?> worker, Class<T> shown, Predicate<T> test) throws Exception {
		worker.execute();
		return Gui.await(shown, test);
	}

	static ProgressDialog progress() {
		return new ProgressDialog(ApplicationController.getInstance().getFrame(), true, true);
	}

	/**
	 * setText fires no key events, so the key listeners are called by hand with a null event to
	 * run whatever they do on typing. Any listener here must therefore not read its event.
	 */
	static void name(JTextField field, String name) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			field.setText(name);
			for (KeyListener l : field.getKeyListeners()) {
				l.keyReleased(null);
			}
		});
	}

	static void devicesFile(String text) throws Exception {
		// A new file is made per call, so no test rereads earlier content.
		File file = File.createTempFile("devices", ".properties", data);
		Files.writeString(file.toPath(), text);
		System.setProperty("talberen.devices.file", file.getPath());
	}

	@Test
	public void addsAndroidIosAndSimulatorAndKeepsThemInTheProject() throws Exception {
		// The property is set back to the shared sample, since another test may have pointed it
		// elsewhere.
		System.setProperty("talberen.devices.file", "stubs/data/devices.properties");
		DeviceManager manager = DeviceManager.getInstance();

		DevicePropertiesDialog android = search(new DeviceSearchWorker(null, progress()), DevicePropertiesDialog.class, d -> true);
		JComboBox<?> serials = Gui.find(android, JComboBox.class, c -> true);
		// Picks this serial from those the search offered.
		SwingUtilities.invokeAndWait(() -> serials.setSelectedItem("R58M41ABCDE"));
		name(Gui.fields(android).get(0), "Bench Phone");
		Gui.click(Gui.button(android, "OK"));
		Gui.until(() -> manager.getDeviceByName("Bench Phone") != null);

		AddIosDeviceDialog ios = search(new IOSHostSearchWorker(null, progress()), AddIosDeviceDialog.class, d -> true);
		name(Gui.fields(ios).get(0), "Lab iPhone");
		// OK is enabled once the background profile check has found the device's profile.
		Gui.until(Gui.button(ios, "OK")::isEnabled);
		Gui.click(Gui.button(ios, "OK"));
		Gui.until(() -> manager.getDeviceByName("Lab iPhone") != null);

		AddSimulatorDialog simulator = search(new SimulatorSearchWorker(null, progress()), AddSimulatorDialog.class, d -> true);
		JComboBox<?> simulators = Gui.find(simulator, JComboBox.class, c -> true);
		// Waits until the list holds both simulators before choosing one.
		Gui.until(() -> simulators.getItemCount() == 2);
		name(Gui.fields(simulator).get(0), "Sim 11");
		Gui.click(Gui.button(simulator, "OK"));
		Gui.until(() -> manager.getDeviceByName("Sim 11") != null);

		// The last device added, row 2 of three, ends selected.
		Gui.until(() -> DeviceTable.getInstance().getSelectedRow() == 2);
		assertEquals(3, DeviceTable.getInstance().getRowCount());
		assertTrue(ApplicationController.getInstance().getFrame().getTitle().contains("3 devices"));
		// Reading the project file back shows all three devices saved in the order added, with the
		// simulator marked as an emulator.
		Project reopened = new Project(new File(data, "project.properties"));
		assertEquals("[Bench Phone, Lab iPhone, Sim 11]", reopened.getDevices().toString());
		assertTrue(reopened.getDevices().get(2).isEmulator());
	}

	@Test
	public void androidSearchFindingNoneOrAnUnauthorizedDevice() throws Exception {
		// A file describing no devices leads to the no-devices dialog.
		devicesFile("itunes.running=false\n");
		DeviceSearchWorker none = new DeviceSearchWorker(null, progress());
		NoDevicesDialog shown = search(none, NoDevicesDialog.class, d -> true);
		// shown by the event thread: the search has ended
		Gui.until(none::isDone);
		shown.dispose();
		// A single Android device is given only a serial, a type and an OS version, and the search
		// answers with a Device Unauthorized dialog.
		devicesFile("android.1.serialNumber=S1\nandroid.1.deviceType=ANDROID\nandroid.1.osVersion=9\n");
		JDialog error = search(new DeviceSearchWorker(null, progress()), JDialog.class, d -> "Device Unauthorized".equals(d.getTitle()));
		SwingUtilities.invokeAndWait(error::dispose);
	}

	@Test
	public void withoutLicenceEveryAddIsRefused() throws Exception {
		// Each item of the Add popup is clicked in turn. The click is queued because the refusal
		// is modal.
		for (Component item : AddDeviceAction.getInstance().popup.getComponents()) {
			SwingUtilities.invokeLater(((JMenuItem) item)::doClick);
			JDialog refused = Gui.await(JDialog.class, d -> d.getTitle().endsWith("Not Licensed"));
			SwingUtilities.invokeAndWait(refused::dispose);
			// The test waits until the box is gone, so the next await finds the next refusal and
			// not this one.
			Gui.until(() -> !refused.isDisplayable());
		}
		assertNotNull(AddDeviceAction.getInstance().popup);
	}
}
