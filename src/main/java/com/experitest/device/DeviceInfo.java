package com.experitest.device;

import com.experitest.device.ios.IosDeviceType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The data of one device, kept as named values so that it can be saved with the project and read
 * back as it was.
 */
public class DeviceInfo implements DeviceElement {
	private static final Pattern VERSION_NUMBER = Pattern.compile("^\\d+(\\.\\d+)?");

	private final Properties values;

	public DeviceInfo(Properties values) {
		this.values = values;
	}

	@Override
	public DeviceInfo getDeviceInfo() {
		return this;
	}

	@Override
	public String getName() {
		return values.getProperty("name");
	}

	@Override
	public void setName(String name) {
		values.setProperty("name", name);
	}

	@Override
	public String getSerialNumber() {
		return values.getProperty("serialNumber");
	}

	public DeviceType getDeviceType() {
		return DeviceType.valueOf(values.getProperty("deviceType"));
	}

	public String getOsVersion() {
		return values.getProperty("osVersion");
	}

	/**
	 * The major and minor part of the OS version ("4.1.2" gives 4.1); 0 when it does not start
	 * with a number.
	 */
	public double getOsVersionNumber() {
		Matcher m = VERSION_NUMBER.matcher(String.valueOf(getOsVersion()));
		return m.find() ? Double.parseDouble(m.group()) : 0;
	}

	public String getManufacturer() {
		return values.getProperty("manufacturer");
	}

	public String getModel() {
		return values.getProperty("model");
	}

	public String getScreenSize() {
		return values.getProperty("screenSize");
	}

	public String getDescription() {
		return values.getProperty("description");
	}

	public String getHost() {
		return values.getProperty("host");
	}

	@Override
	public void setHost(String host) {
		values.setProperty("host", host);
	}

	/**
	 * The cloud server host a remote device is reached through.
	 */
	public String getCloudHost() {
		return values.getProperty("cloudHost");
	}

	@Override
	public Object getAuthorization() {
		return values.getProperty("authorization");
	}

	@Override
	public boolean isRemote() {
		return Boolean.parseBoolean(values.getProperty("remote"));
	}

	public boolean isReserved() {
		return Boolean.parseBoolean(values.getProperty("reserved"));
	}

	/**
	 * Whether this user holds a cloud reservation of the device now.
	 */
	public void setReserved(boolean reserved) {
		values.setProperty("reserved", String.valueOf(reserved));
	}

	@Override
	public boolean isEmulator() {
		return Boolean.parseBoolean(values.getProperty("emulator"));
	}

	public void setEmulator(boolean emulator) {
		values.setProperty("emulator", String.valueOf(emulator));
	}

	/**
	 * The iPhone/iPad kind the user chose; null when none was chosen.
	 */
	public IosDeviceType getIosType() {
		String type = values.getProperty("iosType");
		return type == null ? null : IosDeviceType.valueOf(type);
	}

	@Override
	public void setIosType(IosDeviceType iosType) {
		values.setProperty("iosType", iosType.name());
	}

	/**
	 * The key of the cloud reservation the device is used under.
	 */
	public void setInstanceKey(String instanceKey) {
		values.setProperty("instanceKey", instanceKey);
	}

	void setValue(String key, String value) {
		values.setProperty(key, value);
	}

	/**
	 * The name, or the serial number of a device that has no name yet.
	 */
	@Override
	public String toString() {
		return getName() != null ? getName() : getSerialNumber();
	}

	/**
	 * Writes the values under "prefix" + key.
	 */
	public void writeTo(Properties target, String prefix) {
		for (String key : values.stringPropertyNames()) {
			target.setProperty(prefix + key, values.getProperty(key));
		}
	}

	/**
	 * Reads the devices written as "prefix" + number + "." + key, in the order of their numbers.
	 */
	public static List<DeviceInfo> readAll(Properties source, String prefix) {
		Map<String, Properties> byNumber = new TreeMap<>(Comparator.comparingInt(Integer::parseInt));
		for (String key : source.stringPropertyNames()) {
			if (key.startsWith(prefix)) {
				String rest = key.substring(prefix.length());
				int dot = rest.indexOf('.');
				byNumber.computeIfAbsent(rest.substring(0, dot), n -> new Properties()).setProperty(rest.substring(dot + 1), source.getProperty(key));
			}
		}
		List<DeviceInfo> infos = new ArrayList<>();
		for (Properties values : byNumber.values()) {
			infos.add(new DeviceInfo(values));
		}
		return infos;
	}
}
