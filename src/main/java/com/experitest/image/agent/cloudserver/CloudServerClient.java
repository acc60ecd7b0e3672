package com.experitest.image.agent.cloudserver;

import com.experitest.device.DeviceState;
import com.experitest.device.ManagedDevice;
import com.experitest.device.manager.DeviceManager;
import com.experitest.image.agent.remote.RemoteDeviceInfo;

import org.joda.time.DateTime;

/**
 * Reserves and releases the cloud server's devices for the user of the program's cloud session.
 * The registered device with the same serial number follows: reserved and Ready once a
 * reservation that runs now is made, not reserved and Unreserved once released.
 */
public class CloudServerClient {
	private static final CloudServerClient instance = new CloudServerClient();

	public static CloudServerClient getInstance() {
		return instance;
	}

	/**
	 * Throws the server's refusal (see com.experitest.cloudserver.api). The device's record then
	 * holds what the server says of it now (its reservation's instance key).
	 */
	public void reserveDevice(RemoteDeviceInfo device, DateTime start, DateTime end, boolean inFuture) {
		CloudServerManager manager = CloudServerManager.getInstance();
		manager.server().reserve(manager.connected.getUserName(), device.getDeviceId(), start, end);
		device.getCloudDeviceData().putAll(manager.server().getDevice(manager.connected.getUserName(), device.getDeviceId()));
		if (!inFuture) {
			follow(device, true, DeviceState.Ready);
		}
	}

	/**
	 * With cleanup the server cleans the device before others may use it. This server knows no
	 * forced release. The manager's listeners are told.
	 */
	public void releaseDevice(RemoteDeviceInfo device, boolean cleanup, boolean force) {
		CloudServerManager manager = CloudServerManager.getInstance();
		manager.server().release(manager.connected.getUserName(), device.getDeviceId(), cleanup);
		follow(device, false, DeviceState.Unreserved);
		manager.fireDeviceReleased(device.getDeviceDetails());
	}

	/**
	 * The provisioning profile the server signs the iOS device's applications with; null when it
	 * has none.
	 */
	public Object getSigningDataFor(String serialNumber) {
		return CloudServerManager.getInstance().server().getSigningData(serialNumber);
	}

	private static void follow(RemoteDeviceInfo device, boolean reserved, DeviceState state) {
		ManagedDevice local = DeviceManager.getInstance().getDeviceBySerialNumber(device.getDeviceDetails().getSerialNumber());
		if (local != null) {
			local.getDeviceInfo().setReserved(reserved);
			local.setState(state);
		}
	}
}
