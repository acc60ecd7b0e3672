package com.experitest.talberen.model;

import com.experitest.device.DeviceInfo;
import com.experitest.device.manager.DeviceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * The open project: the devices added to it, kept in a properties file.
 */
public class Project {
	private static final Logger _log = Logger.getLogger(Project.class);
	private static final String DEVICE_PREFIX = "device.";

	private final File file;
	private final List<DeviceInfo> devices;
	/** The project's other properties, such as its script and its code export language. */
	private final Properties properties = new Properties();

	/**
	 * Loads the project saved in the file; a missing file is an empty project.
	 */
	public Project(File file) {
		this.file = file;
		Properties saved = new Properties();
		if (file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				saved.load(in);
			} catch (IOException e) {
				_log.error("Failed to read " + file, e);
			}
		}
		devices = DeviceInfo.readAll(saved, DEVICE_PREFIX);
		saved.forEach((key, value) -> {
			if (!key.toString().startsWith(DEVICE_PREFIX)) {
				properties.put(key, value);
			}
		});
	}

	/**
	 * The data of the project's devices; the registered devices share it.
	 */
	public List<DeviceInfo> getDevices() {
		return devices;
	}

	/**
	 * Adds the registered device of that name to the project.
	 */
	public void addDevice(String deviceName) {
		devices.add(DeviceManager.getInstance().getDeviceByName(deviceName).getDeviceInfo());
	}

	public synchronized void save() {
		Properties saved = new Properties();
		saved.putAll(properties);
		for (int i = 0; i < devices.size(); i++) {
			devices.get(i).writeTo(saved, DEVICE_PREFIX + i + ".");
		}
		try (OutputStream out = new FileOutputStream(file)) {
			saved.store(out, null);
		} catch (IOException e) {
			_log.error("Failed to save " + file, e);
		}
	}

	/**
	 * The file that keeps the project's layout test, beside the project's own file.
	 */
	public File getLayoutTestFile() {
		return new File(file.getParentFile(), "layouttest.properties");
	}

	/**
	 * The folder the project's files are in.
	 */
	public File getBaseDirectory() {
		return file.getAbsoluteFile().getParentFile();
	}

	public String getProperty(String key) {
		return properties.getProperty(key);
	}

	public void setProperty(String key, String value) {
		properties.setProperty(key, value);
		save();
	}

	/**
	 * The project's properties besides its devices; save() keeps changes made to them.
	 */
	public Properties getProperties() {
		return properties;
	}
}
