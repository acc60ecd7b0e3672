package com.experitest.device;

import com.experitest.device.ios.IosDeviceType;
import com.experitest.device.manager.DeviceManager;

import org.apache.commons.lang3.tuple.Pair;
import org.apache.log4j.Logger;

/**
 * A device as the registry holds it: its data, its state and the report of its last opening. The
 * kinds of device (Android, iOS, simulator) add what reaches the device itself.
 */
public abstract class ManagedDevice implements Device {
	private final DeviceInfo info;
	private volatile DeviceState state = DeviceState.Ready;
	private OpenDeviceReport openReport;
	private DeviceScreen screen;

	protected ManagedDevice(DeviceInfo info) {
		this.info = info;
	}

	/**
	 * True when the device can be restarted from here: any but a simulator.
	 */
	public boolean canReboot() {
		return !isEmulator();
	}

	/**
	 * A cloud device may be used only while it is reserved.
	 */
	@Override
	public void validateReservation() {
		if (isRemote() && !getDeviceInfo().isReserved()) {
			throw new IllegalStateException("Device " + getName() + " is not reserved");
		}
	}

	/**
	 * Restarts the device.
	 */
	public abstract void reboot();

	/**
	 * The screen of this kind of device.
	 */
	protected abstract DeviceScreen createScreen();

	@Override
	public void openDevice() {
		if (screen == null) {
			screen = createScreen();
		}
		if (!screen.openDevice()) {
			screen.initScreen();
		}
	}

	/**
	 * The window of the device's screen; null until the device is first opened.
	 */
	public DeviceWindow getWindow() {
		return screen == null ? null : screen.getWindow();
	}

	/**
	 * Only an open device has a screen window to keep on top.
	 */
	public boolean supportsAlwaysOnTop() {
		return state == DeviceState.Open;
	}

	@Override
	public DeviceInfo getDeviceInfo() {
		return info;
	}

	@Override
	public DeviceState getDeviceState() {
		return state;
	}

	/**
	 * Sets the state and tells the registry's listeners of a change.
	 */
	@Override
	public void setState(DeviceState state) {
		DeviceState old = this.state;
		this.state = state;
		if (old != state) {
			DeviceManager.getInstance().fireStatusChange(this, state);
		}
	}

	@Override
	public OpenDeviceReport getOpenReport() {
		return openReport;
	}

	@Override
	public void setOpenReport(OpenDeviceReport openReport) {
		this.openReport = openReport;
	}

	@Override
	public Pair<String, String> getLicenseInfo() {
		return Pair.of(getDeviceType().getLicenseFeature(), getDeviceType().getDeviceTypeString());
	}

	@Override
	public int getScreenQuality() {
		DeviceType type = getDeviceType();
		boolean ios = type == DeviceType.IOS || type == DeviceType.IOS_APP;
		return (ios ? DeviceProperty.QUALITY_IOS : DeviceProperty.QUALITY_OTHER).readAsIntProperty(info);
	}

	@Override
	public Logger getLogger() {
		return Logger.getLogger("device." + getSerialNumber());
	}

	@Override
	public void setAudioSupport(boolean audioSupport) {
		info.setValue("audioSupport", String.valueOf(audioSupport));
	}

	@Override
	public void setNotes(String notes) {
		info.setValue("notes", notes);
	}

	@Override
	public DeviceType getDeviceType() {
		return info.getDeviceType();
	}

	@Override
	public String getName() {
		return info.getName();
	}

	@Override
	public void setName(String name) {
		info.setName(name);
	}

	@Override
	public String getSerialNumber() {
		return info.getSerialNumber();
	}

	@Override
	public String getOsVersion() {
		return info.getOsVersion();
	}

	@Override
	public double getOsVersionNumber() {
		return info.getOsVersionNumber();
	}

	@Override
	public String getDescription() {
		return info.getDescription();
	}

	@Override
	public String getHost() {
		return info.getHost();
	}

	@Override
	public void setHost(String host) {
		info.setHost(host);
	}

	@Override
	public String getManufacturer() {
		return info.getManufacturer();
	}

	@Override
	public String getModel() {
		return info.getModel();
	}

	@Override
	public String getScreenSize() {
		return info.getScreenSize();
	}

	@Override
	public Object getAuthorization() {
		return info.getAuthorization();
	}

	@Override
	public boolean isRemote() {
		return info.isRemote();
	}

	@Override
	public boolean isEmulator() {
		return info.isEmulator();
	}

	@Override
	public void setIosType(IosDeviceType iosType) {
		info.setIosType(iosType);
	}

	/**
	 * The device's name, which is also the name the agent knows it by.
	 */
	@Override
	public String toString() {
		return info.toString();
	}
}
