/*
 * Tests the singleton device manager against a devices file written at class setup: discovery of
 * Android, iOS and simulator entries, unique names, listener events, reloading through a saved
 * project, and one property's range. System properties point the manager at the file, and after
 * each test every managed device is removed, so each test starts with an empty managed list.
 * found() returns a discovered Android entry by index, in file order (A1, then A2).
 */
package com.experitest.device.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.experitest.device.Device;
import com.experitest.device.DeviceElement;
import com.experitest.device.DeviceInfo;
import com.experitest.device.DeviceListener;
import com.experitest.device.DeviceProperty;
import com.experitest.device.DeviceState;
import com.experitest.device.ManagedDevice;
import com.experitest.device.RemoteDevice;
import com.experitest.device.ios.SimulatorDevice;
import com.experitest.env.AppPaths;
import com.experitest.talberen.model.Project;
import com.experitest.talberen.model.StudioModel;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class DeviceManagerTest {
	private final DeviceManager manager = DeviceManager.getInstance();

	@BeforeClass
	public static void useTempData() throws Exception {
		File dir = Files.createTempDirectory("devices").toFile();
		// A data directory set before the test wins and the temp directory is only the fallback,
		// but the devices file is always written into the temp directory.
		System.setProperty("talberen.data.dir", System.getProperty("talberen.data.dir", dir.getPath()));
		File data = new File(dir, "devices.properties");
		// Both Android entries have the model Pixel 3, which the naming test needs to get a
		// numbered duplicate.
		Files.write(data.toPath(), Arrays.asList("android.1.serialNumber=A1", "android.1.deviceType=ANDROID", "android.1.model=Pixel 3",
				"android.2.serialNumber=A2", "android.2.deviceType=ANDROID", "android.2.model=Pixel 3", "ios.1.serialNumber=I1",
				"ios.1.deviceType=IOS", "ios.1.name=QA iPhone", "simulator.1.serialNumber=S1", "simulator.1.deviceType=IOS_APP"));
		System.setProperty("talberen.devices.file", data.getPath());
	}

	@After
	public void removeAll() {
		// Walks a copy, because removeDevice changes the list being iterated.
		new ArrayList<>(manager.getDevices()).forEach(manager::removeDevice);
	}

	private Device found(int index) {
		return (Device) manager.getDevices(true).get(index);
	}

	@Test
	public void discoveryListsTheDataFilesDevices() {
		List<DeviceElement> android = manager.getDevices(true);
		assertEquals(Arrays.asList("A1", "A2"), android.stream().map(DeviceElement::getSerialNumber).collect(Collectors.toList()));
		assertTrue(android.get(0) instanceof RemoteDevice);
		assertEquals("QA iPhone", manager.getIosDevices(true).get(0).getName());
		DeviceInfo simulator = SimulatorInfoProvider.getInstance().getSimulatorInfos().iterator().next();
		assertTrue(simulator.isEmulator());
	}

	@Test
	public void namesAreUniqueExceptForTheDeviceItself() {
		// The first device takes the plain model name, because nothing managed holds it yet.
		Device first = found(0);
		first.setName(manager.getUniqueDeviceName(first, null));
		assertEquals("Pixel 3", first.getName());
		assertTrue(manager.addDevice(first));
		Device second = found(1);
		// With Pixel 3 taken, the second device is offered the name with (1) appended.
		assertEquals("Pixel 3(1)", manager.getUniqueDeviceName(second, null));
		// The device that owns a name may keep it, while another device, or no device at all, may
		// not.
		assertTrue(manager.isNameAvailable("Pixel 3", first));
		assertFalse(manager.isNameAvailable("Pixel 3", second));
		assertFalse(manager.isNameAvailable("Pixel 3", null));
		second.setName("Pixel 3");
		// Adding a device under a taken name is refused.
		assertFalse(manager.addDevice(second));
		// A second lookup of index 0 still carries serial A1, which is already managed, so it is
		// refused even under a new name.
		Device again = found(0);
		again.setName("Other");
		assertFalse("same serial number", manager.addDevice(again));
	}

	@Test
	public void changesReachTheListeners() {
		List<String> events = new ArrayList<>();
		// Records each callback as a string in call order, so the final assertion checks both the
		// content and the order of the events.
		manager.addDeviceListener(new DeviceListener() {
			public void deviceAdded(Device d) { events.add("added " + d.getName()); }
			public void deviceRemoved(Device d) { events.add("removed " + d.getName()); }
			public void deviceEdited(Device d) { events.add("edited " + d.getName()); }
			public void deviceStatusChange(Device d, DeviceState s) { events.add(d.getName() + " " + s); }
			public void stopRecording(Device d) { }
		});
		Device device = found(0);
		device.setName("Phone");
		manager.addDevice(device);
		device.setName("Renamed");
		manager.updateDevice(device);
		assertSame(device, manager.getDeviceByName("Renamed"));
		// Lower-case a1 finds serial A1, so serial lookup ignores case.
		assertSame(device, manager.getDeviceBySerialNumber("a1"));
		// The state change reaches listeners as a status event, recorded as "Renamed Open".
		device.setState(DeviceState.Open);
		manager.removeDevice(device);
		assertNull(manager.getDeviceByName("Renamed"));
		assertEquals(Arrays.asList("added Phone", "edited Renamed", "Renamed Open", "removed Renamed"), events);
	}

	@Test
	public void projectDevicesComeBackAfterARestart() throws Exception {
		Project project = StudioModel.getInstance().getProject();
		Device phone = found(0);
		phone.setName("Phone");
		manager.addDevice(phone);
		// The first simulator from the provider is named Sim and added next to the Android phone.
		DeviceInfo simulatorInfo = SimulatorInfoProvider.getInstance().getSimulatorInfos().iterator().next();
		simulatorInfo.setName("Sim");
		manager.addDevice(IosDeviceFactory.createEmulator(simulatorInfo));
		project.addDevice("Phone");
		project.addDevice("Sim");
		project.save();
		File saved = new File(AppPaths.getDataDirectory(), "project.properties");
		// A second manager built from the saved project file plays the part of a restart.
		DeviceManager restarted = new DeviceManager(new Project(saved));
		ManagedDevice loaded = restarted.getDeviceByName("Phone");
		assertTrue(loaded instanceof RemoteDevice);
		assertEquals("A1", loaded.getSerialNumber());
		// Index 1 holds the simulator, after Phone at index 0, in the order the project listed
		// them.
		assertTrue(restarted.getDeviceAt(1) instanceof SimulatorDevice);
		manager.removeDevice(phone);
		// After the live manager removes Phone, a fresh load from the file no longer finds it, so
		// removal reaches the saved project.
		assertNull(new DeviceManager(new Project(saved)).getDeviceByName("Phone"));
	}

	@Test(expected = IllegalArgumentException.class)
	public void devicePropertiesStayInTheirRange() throws Exception {
		DeviceInfo info = manager.getIosDevices(true).get(0);
		// 90 is accepted and read back as an int; 101 must throw IllegalArgumentException, which
		// the annotation expects, so the upper bound lies between 90 and 100.
		DeviceProperty.QUALITY_IOS.writeProperty(info, "90");
		assertEquals(90, DeviceProperty.QUALITY_IOS.readAsIntProperty(info));
		DeviceProperty.QUALITY_IOS.writeProperty(info, "101");
	}
}
