package com.experitest.device.management;

import com.experitest.device.DeviceConnectionListener;
import com.experitest.device.DeviceElement;
import com.experitest.device.DeviceInfo;
import com.experitest.device.RemoteDevice;
import com.experitest.image.agent.cloudserver.CloudServerManager;
import com.experitest.image.agent.cloudserver.cache.CloudServerRemoteDeviceCache;
import com.experitest.image.agent.remote.CloudServerRemoteDevice;
import com.experitest.image.agent.iphone.events.DeviceEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

/**
 * Stand-in for finding the devices attached to this machine: adb for Android devices, USB
 * (usbmuxd/iTunes) for iOS devices. What is attached is read from the stand-in data file
 * (system property "talberen.devices.file", default stubs/data/devices.properties), entries
 * "android.N.key" and "ios.N.key", and the cloud devices the cloud session has reserved now, which
 * the cloud connects to this machine. A refresh tells the connection listeners which devices came
 * and went.
 */
public class DeviceFactory {
	private static final Logger _log = Logger.getLogger(DeviceFactory.class);
	private static final DeviceFactory instance = new DeviceFactory();

	private final List<DeviceConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
	private volatile List<DeviceInfo> attached = new ArrayList<>();
	/** How long adb may take to answer; the data file answers at once. */
	private int timeout;

	private DeviceFactory() {
		refresh();
	}

	public static DeviceFactory getInstance() {
		return instance;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public synchronized void refresh() {
		Properties data = readHostData();
		List<DeviceInfo> now = DeviceInfo.readAll(data, "android.");
		now.addAll(DeviceInfo.readAll(data, "ios."));
		if (CloudServerManager.getInstance().isConnectedToCloudServer()) {
			for (CloudServerRemoteDevice device : CloudServerRemoteDeviceCache.CACHE.getCloudServerRemoteDevices()) {
				if (device.isReservedForMe()) {
					now.add(device.getDeviceDetails());
				}
			}
		}
		List<DeviceInfo> before = attached;
		attached = now;
		for (DeviceInfo info : now) {
			if (find(before, info.getSerialNumber()) == null) {
				connectionListeners.forEach(l -> l.deviceConnected(new DeviceEvent(info)));
			}
		}
		for (DeviceInfo info : before) {
			if (find(now, info.getSerialNumber()) == null) {
				connectionListeners.forEach(l -> l.deviceDisconnected(new DeviceEvent(info)));
			}
		}
	}

	/**
	 * The data of the devices found by the last refresh.
	 */
	public List<DeviceInfo> getDeviceInfos() {
		return attached;
	}

	public boolean isAttached(String serialNumber) {
		return find(attached, serialNumber) != null;
	}

	private static DeviceInfo find(List<DeviceInfo> infos, String serialNumber) {
		for (DeviceInfo info : infos) {
			if (info.getSerialNumber().equalsIgnoreCase(serialNumber)) {
				return info;
			}
		}
		return null;
	}

	/**
	 * The Android device to register for the element: the found device itself, or a new one for
	 * bare device data.
	 */
	public static RemoteDevice createRemoteDevice(DeviceElement element) {
		return element instanceof RemoteDevice ? (RemoteDevice) element : new RemoteDevice(element.getDeviceInfo());
	}

	public void addConnectionListener(DeviceConnectionListener listener) {
		connectionListeners.add(listener);
	}

	public void removeConnectionListener(DeviceConnectionListener listener) {
		connectionListeners.remove(listener);
	}

	/**
	 * The stand-in data file; empty when it is missing.
	 */
	public static Properties readHostData() {
		File file = new File(System.getProperty("talberen.devices.file", "stubs/data/devices.properties"));
		Properties data = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			data.load(in);
		} catch (IOException e) {
			_log.warn("No device data in " + file.getAbsolutePath());
		}
		return data;
	}
}
