/*
 * Captures, once at construction, the platform and serial number of the device selected in the
 * device table, so code generators can branch on Android versus iOS.
 */
package talberen.scriptbuilder.codegen;

import talberen.panels.DeviceTable;

import com.experitest.device.Device;
import com.experitest.device.DeviceType;

import java.util.regex.Pattern;

public class DeviceInfo {
	private Platform platform = Platform.UNKNOWN;
	public String serialNumber;

	boolean isAndroid() {
		return platform == Platform.ANDROID;
	}

	boolean isIOS() {
		return platform == Platform.IOS;
	}

	public DeviceInfo() {
		Device device = DeviceTable.getInstance().getSelectedDevice();
		// With no selected device, Android and an empty serial stand, so UNKNOWN never survives
		// construction.
		platform = Platform.ANDROID;
		serialNumber = "";
		if (device != null) {
			platform = DeviceType.ANDROID == device.getDeviceType() ? Platform.ANDROID : Platform.IOS;
			serialNumber = device.getDeviceInfo().getSerialNumber();
		}
	}

	public String getPlatformName() {
		return isAndroid() ? "android" : "ios";
	}

	private static final Pattern SERIAL_PATTERN = Pattern.compile("@serialnumber='(.*)'");
}
