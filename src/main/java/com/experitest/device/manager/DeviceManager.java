package com.experitest.device.manager;

import com.experitest.device.Device;
import com.experitest.device.DeviceConnectionListener;
import com.experitest.device.DeviceElement;
import com.experitest.device.DeviceInfo;
import com.experitest.device.DeviceListener;
import com.experitest.device.DeviceState;
import com.experitest.device.DeviceType;
import com.experitest.device.ManagedDevice;
import com.experitest.device.management.DeviceFactory;
import com.experitest.talberen.model.Project;
import com.experitest.talberen.model.StudioModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The registry of the devices the studio works with, in the order they were added. The devices of
 * the open project are loaded on first use, and a removal or edit of one of them is saved with the
 * project. Listeners hear of each addition, removal, edit and change of state.
 */
public class DeviceManager {
	private static DeviceManager instance;

	private final Project project;
	private final List<ManagedDevice> devices = new CopyOnWriteArrayList<>();
	private final List<DeviceListener> listeners = new CopyOnWriteArrayList<>();

	public static synchronized DeviceManager getInstance() {
		if (instance == null) {
			instance = new DeviceManager(StudioModel.getInstance().getProject());
		}
		return instance;
	}

	DeviceManager(Project project) {
		this.project = project;
		for (DeviceInfo info : project.getDevices()) {
			if (info.getDeviceType() == DeviceType.ANDROID) {
				devices.add(DeviceFactory.createRemoteDevice(info));
			} else {
				devices.add(info.isEmulator() ? IosDeviceFactory.createEmulator(info) : IosDeviceFactory.createDevice(info));
			}
		}
	}

	public List<ManagedDevice> getDevices() {
		return Collections.unmodifiableList(devices);
	}

	public ManagedDevice getDeviceAt(int index) {
		return devices.get(index);
	}

	/**
	 * Null when no device has the name.
	 */
	public ManagedDevice getDeviceByName(String name) {
		for (ManagedDevice device : devices) {
			if (name.equals(device.getName())) {
				return device;
			}
		}
		return null;
	}

	/**
	 * Null when no device has the serial number; case is ignored.
	 */
	public ManagedDevice getDeviceBySerialNumber(String serialNumber) {
		for (ManagedDevice device : devices) {
			if (serialNumber.equalsIgnoreCase(device.getSerialNumber())) {
				return device;
			}
		}
		return null;
	}

	/**
	 * True when no registered device but self (which may be null) has the name.
	 */
	public boolean isNameAvailable(String name, DeviceElement self) {
		for (ManagedDevice device : devices) {
			if (name.equals(device.getName()) && (self == null || device.getDeviceInfo() != self.getDeviceInfo())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * A free name for the device: the base name, or when that is null the device's own name, or
	 * its model when it has no name but its serial number. A taken name gets "(1)", "(2)", ...
	 */
	public String getUniqueDeviceName(DeviceElement device, String baseName) {
		String name = baseName;
		if (name == null) {
			DeviceInfo info = device.getDeviceInfo();
			name = info.getName();
			if (name == null || name.isEmpty() || name.equalsIgnoreCase(info.getSerialNumber())) {
				name = info.getModel() != null ? info.getModel() : info.getSerialNumber();
			}
		}
		String unique = name;
		for (int n = 1; !isNameAvailable(unique, device); n++) {
			unique = name + "(" + n + ")";
		}
		return unique;
	}

	/**
	 * Registers the device unless one with its serial number or name is there already.
	 */
	public synchronized boolean addDevice(Device device) {
		if (getDeviceBySerialNumber(device.getSerialNumber()) != null || !isNameAvailable(device.getName(), device)) {
			return false;
		}
		devices.add((ManagedDevice) device);
		for (DeviceListener listener : listeners) {
			listener.deviceAdded(device);
		}
		return true;
	}

	public synchronized void removeDevice(Device device) {
		if (devices.remove(device)) {
			if (project.getDevices().remove(device.getDeviceInfo())) {
				project.save();
			}
			for (DeviceListener listener : listeners) {
				listener.deviceRemoved(device);
			}
		}
	}

	/**
	 * To be called after the element's data (its name) changed: the registered device with that
	 * data is saved with the project and its listeners are told.
	 */
	public void updateDevice(DeviceElement element) {
		for (ManagedDevice device : devices) {
			if (device.getDeviceInfo() == element.getDeviceInfo()) {
				if (project.getDevices().contains(device.getDeviceInfo())) {
					project.save();
				}
				for (DeviceListener listener : listeners) {
					listener.deviceEdited(device);
				}
			}
		}
	}

	public void fireStatusChange(Device device, DeviceState state) {
		for (DeviceListener listener : listeners) {
			listener.deviceStatusChange(device, state);
		}
	}

	/**
	 * The Android devices attached to this machine, looked for again when refresh is true.
	 */
	public List<DeviceElement> getDevices(boolean refresh) {
		List<DeviceElement> found = new ArrayList<>();
		for (DeviceInfo info : getAttached(refresh)) {
			if (info.getDeviceType() == DeviceType.ANDROID) {
				found.add(DeviceFactory.createRemoteDevice(info));
			}
		}
		return found;
	}

	/**
	 * The iOS devices attached to this machine, looked for again when refresh is true.
	 */
	public List<DeviceInfo> getIosDevices(boolean refresh) {
		List<DeviceInfo> found = new ArrayList<>();
		for (DeviceInfo info : getAttached(refresh)) {
			if (info.getDeviceType() == DeviceType.IOS || info.getDeviceType() == DeviceType.IOS_APP) {
				found.add(info);
			}
		}
		return found;
	}

	private static List<DeviceInfo> getAttached(boolean refresh) {
		if (refresh) {
			DeviceFactory.getInstance().refresh();
		}
		return DeviceFactory.getInstance().getDeviceInfos();
	}

	public void addDeviceListener(DeviceListener listener) {
		listeners.add(listener);
	}

	/**
	 * True when the listener was registered.
	 */
	public boolean removeDeviceListener(DeviceListener listener) {
		return listeners.remove(listener);
	}

	public void addDeviceListener(DeviceConnectionListener listener) {
		DeviceFactory.getInstance().addConnectionListener(listener);
	}

	public void removeDeviceListener(DeviceConnectionListener listener) {
		DeviceFactory.getInstance().removeConnectionListener(listener);
	}
}
