package com.experitest.image.agent.cloudserver;

import com.experitest.cloudserver.CloudServer;
import com.experitest.cloudserver.api.CloudDeviceData;
import com.experitest.cloudserver.api.CloudServerRuntimeException;
import com.experitest.device.DeviceInfo;
import com.experitest.image.agent.cloudserver.cache.ConnectivityInfoCache;
import com.experitest.image.agent.remote.CloudServerRemoteDevice;
import com.experitest.talberen.CloudServerData;
import com.experitest.utils.EncryptUtils;
import com.experitest.utils.Messages;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

/**
 * The program's client of the cloud server: logs in and out, holds the current session and the
 * saved login, and asks the server for the cloud licence.
 */
public class CloudServerManager {
	private static Logger _log = Logger.getLogger(CloudServerManager.class);
	private static final CloudServerManager instance = new CloudServerManager();
	/** The key the login panels encrypt the password with. */
	private static final String AUTH_KEY = "<encryption-key>";

	/** The login of the current session, null when there is none. */
	CloudServerData connected;
	private CloudServerConnectivityInfo info;

	public static CloudServerManager getInstance() {
		return instance;
	}

	/**
	 * Logs in with the given login. With keep, an accepted login becomes the program's session.
	 */
	public synchronized CloudServerConnectivityInfo connect(CloudServerData data, boolean keep) {
		CloudServer server = CloudServer.at(data.getHost(), data.getPort());
		if (server == null) {
			return new CloudServerConnectivityInfo(ConnectionStatus.NOT_CONNECTED,
					Messages.getString("cloudServer.error.unreachable", data.getHost() + ":" + data.getPort()), null, null);
		}
		String password = null;
		try {
			password = EncryptUtils.decrypt(data.getAuth(), AUTH_KEY);
		} catch (Exception e) {
			_log.error("Cannot read the stored password", e);
		}
		CloudServerConnectivityInfo result = server.login(data.getUserName(), password, data.getLoginProjectId());
		if (keep && result.isConnected()) {
			// The server keeps one session per user, which a new login of the same user has taken over.
			if (connected != null && !connected.toString().equals(data.toString())) {
				endSession();
			}
			connected = data;
			info = result;
			CloudServerSettings.cleanupOptional = server.isCleanupOptional();
			CloudServerSettings.defaultReservationMinutes = server.getDefaultReservationMinutes();
		}
		return result;
	}

	/**
	 * Announces the session's connection to the rest of the program.
	 */
	public synchronized void notifyConnected() {
		ConnectivityInfoCache.CACHE.setCloudServerConnectivityInfo(info);
		_log.info("Connected to cloud server " + connected);
	}

	public boolean isConnectedToCloudServer() {
		return info != null && info.getStatus() == ConnectionStatus.CONNECTED;
	}

	public synchronized CloudServerConnectivityInfo getConnectivityInfo(CloudServerData data) throws Exception {
		if (connected == null || !connected.toString().equals(data.toString())) {
			throw new Exception(Messages.getString("cloudServer.error.unknown", data));
		}
		return info;
	}

	/**
	 * The server of the session; throws when there is none.
	 */
	synchronized CloudServer server() {
		if (!isConnectedToCloudServer()) {
			throw new CloudServerRuntimeException(Messages.getString("cloudServer.error.noSession"));
		}
		return CloudServer.at(connected.getHost(), connected.getPort());
	}

	/**
	 * Throws when the server no longer accepts the session.
	 */
	public void verifyAccess() {
		server().verifyAccess(connected.getUserName());
	}

	/**
	 * The server's device with that id, as the session sees it; null when there is none.
	 */
	public CloudServerRemoteDevice getDevice(String deviceId) {
		CloudDeviceData data = server().getDevice(connected.getUserName(), deviceId);
		return data == null ? null : new CloudServerRemoteDevice(data);
	}

	public List<CloudServerRemoteDevice> getDevices() {
		List<CloudServerRemoteDevice> devices = new ArrayList<>();
		server().getDevices(connected.getUserName()).forEach(data -> devices.add(new CloudServerRemoteDevice(data)));
		return devices;
	}

	/**
	 * Keeps the login, so that the next start logs in with it.
	 */
	public void saveCloudServer(CloudServerData data) {
		CloudServerUtils.save(data);
	}

	/**
	 * Logs out of the server named (CloudServerData.toString()) and forgets its saved login.
	 */
	public synchronized void removeCloudServer(String server) throws Exception {
		boolean known = false;
		if (connected != null && connected.toString().equals(server)) {
			endSession();
			known = true;
		}
		if (String.valueOf(new CloudServerUtils().getDefaultCloudServer()).equals(server)) {
			CloudServerUtils.save(null);
			known = true;
		}
		if (!known) {
			throw new Exception(Messages.getString("cloudServer.error.unknown", server));
		}
	}

	private void endSession() {
		if (connected != null) {
			CloudServer.at(connected.getHost(), connected.getPort()).logout(connected.getUserName());
		}
		connected = null;
		info = null;
		ConnectivityInfoCache.CACHE.setCloudServerConnectivityInfo(null);
	}

	/**
	 * Logs in with the saved login when there is no session, as the start does.
	 */
	public synchronized void connectSavedCloudServer() {
		CloudServerData saved = new CloudServerUtils().getDefaultCloudServer();
		if (!isConnectedToCloudServer() && saved != null && connect(saved, true).isConnected()) {
			notifyConnected();
		}
	}

	/**
	 * Asks the session's server for a cloud licence, logging in with the saved login first when
	 * there is no session.
	 */
	public synchronized Properties requestLicense(int developments) throws Exception {
		connectSavedCloudServer();
		if (!isConnectedToCloudServer()) {
			throw new Exception(Messages.getString("license.cloud.notConnected"));
		}
		return CloudServer.at(connected.getHost(), connected.getPort()).grantLicense(connected.getUserName(), developments);
	}

	/**
	 * The access key the session logged in with; "" when it logged in with a password or there is
	 * no session.
	 */
	public String getAccessKey() {
		CloudServerData data = new CloudServerUtils().getConnectedCloudServer();
		if (data == null || !data.isAuthFlag()) {
			return "";
		}
		try {
			return EncryptUtils.decrypt(data.getAuth(), AUTH_KEY);
		} catch (Exception e) {
			_log.error("Cannot read the stored access key", e);
			return "";
		}
	}

	private final List<CloudServerListener> listeners = new CopyOnWriteArrayList<>();

	public void addListener(CloudServerListener listener) {
		listeners.add(listener);
	}

	public void removeListener(CloudServerListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Releases the device through the client, which tells the listeners.
	 */
	public void releaseDevice(CloudServerRemoteDevice device, boolean cleanup, boolean force) {
		CloudServerClient.getInstance().releaseDevice(device, cleanup, force);
	}

	void fireDeviceReleased(DeviceInfo device) {
		listeners.forEach(l -> l.cloudServerDeviceReleased(device));
	}
}
