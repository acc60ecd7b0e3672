package com.experitest.cloudserver;

import com.experitest.cloudserver.api.CleanupPeriodOverlappingException;
import com.experitest.cloudserver.api.CloudDeviceData;
import com.experitest.cloudserver.api.CloudServerProjectInfo;
import com.experitest.cloudserver.api.CloudServerRuntimeException;
import com.experitest.cloudserver.api.MaxReservationTimeExceededException;
import com.experitest.cloudserver.api.NotEnoughTokensException;
import com.experitest.cloudserver.api.ReservationTimeOverlappingException;
import com.experitest.image.agent.cloudserver.CloudServerConnectivityInfo;
import com.experitest.image.agent.cloudserver.ConnectionStatus;
import com.experitest.utils.Messages;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.joda.time.DateTime;
import org.joda.time.Minutes;

/**
 * Stands for the device cloud server, in process. Its address and its users, with their passwords
 * and projects, come from the data file that the system property "cloudserver.data" names
 * (default stubs/data/cloudserver.properties under the working directory). It logs users in and
 * out, and refuses every licence request. It lists its devices, and reserves and releases them:
 * a reservation may not be longer than the maximum time, may not overlap another user's
 * reservation or the cleanup time that follows it, and costs the user a token per started hour.
 * The reservations the data file names are counted in minutes from the server's start. It
 * tells its support message.
 */
public class CloudServer {
	private static CloudServer instance;
	private final Properties data = new Properties();
	/** Logged-in users and the id of the project each works in. */
	private final Map<String, String> sessions = new ConcurrentHashMap<>();
	private final List<Reservation> reservations = new ArrayList<>();
	private final Map<String, Integer> tokens = new ConcurrentHashMap<>();

	private static class Reservation {
		final String device;
		final String user;
		final DateTime start;
		DateTime end;
		/** The server cleans the device after the reservation unless it was released without. */
		boolean cleanup = true;
		final String key = UUID.randomUUID().toString();

		Reservation(String device, String user, DateTime start, DateTime end) {
			this.device = device;
			this.user = user;
			this.start = start;
			this.end = end;
		}
	}

	private CloudServer() {
		String file = System.getProperty("cloudserver.data", "stubs/data/cloudserver.properties");
		try (InputStream in = new FileInputStream(file)) {
			data.load(in);
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read " + file, e);
		}
		DateTime now = new DateTime();
		for (String key : data.stringPropertyNames()) {
			if (key.startsWith("reservation.")) {
				String[] r = data.getProperty(key).split(",");
				reservations.add(new Reservation(r[0], r[1], now.plusMinutes(Integer.parseInt(r[2])), now.plusMinutes(Integer.parseInt(r[3]))));
			}
		}
	}

	/**
	 * The server that listens at host:port, or null when there is none.
	 */
	public static synchronized CloudServer at(String host, int port) {
		if (instance == null) {
			instance = new CloudServer();
		}
		return (host + ":" + port).equalsIgnoreCase(instance.data.getProperty("address")) ? instance : null;
	}

	/**
	 * A user with several projects must name one; a user with one works in it.
	 */
	public CloudServerConnectivityInfo login(String user, String password, String projectId) {
		// An empty project id names no project, as none does.
		projectId = projectId == null || projectId.isEmpty() ? null : projectId;
		if (password == null || !password.equals(data.getProperty("user." + user + ".password"))) {
			return new CloudServerConnectivityInfo(ConnectionStatus.NOT_CONNECTED, Messages.getString("cloudServer.error.login"), null, null);
		}
		List<CloudServerProjectInfo> projects = new ArrayList<>();
		CloudServerProjectInfo project = null;
		String[] ids = data.getProperty("user." + user + ".projects", "").split(",");
		for (String id : ids) {
			projects.add(new CloudServerProjectInfo(id, data.getProperty("project." + id, id)));
			if (projectId == null ? ids.length == 1 : id.equals(projectId)) {
				project = projects.get(projects.size() - 1);
			}
		}
		if (project == null && projectId != null) {
			return new CloudServerConnectivityInfo(ConnectionStatus.NOT_CONNECTED, Messages.getString("cloudServer.error.project", user), null, null);
		}
		if (project == null) {
			return new CloudServerConnectivityInfo(ConnectionStatus.NEED_TO_SELECT_PROJECT, "", projects, null);
		}
		sessions.put(user, project.getId());
		return new CloudServerConnectivityInfo(ConnectionStatus.CONNECTED, "", projects, project);
	}

	public void logout(String user) {
		sessions.remove(user);
	}

	public String getVersion() {
		return data.getProperty("version");
	}

	public boolean isCleanupOptional() {
		return Boolean.parseBoolean(data.getProperty("cleanup.optional"));
	}

	public int getDefaultReservationMinutes() {
		return Integer.parseInt(data.getProperty("reservationMinutes.default"));
	}

	public void verifyAccess(String user) {
		if (!sessions.containsKey(user)) {
			throw new CloudServerRuntimeException(Messages.getString("cloudServer.error.noSession"));
		}
	}

	/**
	 * The device with that id (its serial number) as the user sees it; null when there is none.
	 */
	public synchronized CloudDeviceData getDevice(String user, String id) {
		String prefix = "device." + id + ".";
		CloudDeviceData device = new CloudDeviceData();
		for (String key : data.stringPropertyNames()) {
			if (key.startsWith(prefix)) {
				device.setProperty(key.substring(prefix.length()), data.getProperty(key));
			}
		}
		if (device.isEmpty()) {
			return null;
		}
		device.setProperty("id", id);
		Reservation mine = current(user, id);
		device.setProperty("reserved", String.valueOf(mine != null));
		if (mine != null) {
			device.setProperty("instanceKey", mine.key);
		}
		return device;
	}

	/**
	 * All the server's devices, as the user sees them.
	 */
	public synchronized List<CloudDeviceData> getDevices(String user) {
		List<CloudDeviceData> devices = new ArrayList<>();
		for (String key : new java.util.TreeSet<>(data.stringPropertyNames())) {
			if (key.startsWith("device.") && key.endsWith(".serialNumber")) {
				devices.add(getDevice(user, data.getProperty(key)));
			}
		}
		return devices;
	}

	public synchronized void reserve(String user, String id, DateTime start, DateTime end) {
		verifyAccess(user);
		if (getDevice(user, id) == null) {
			throw new CloudServerRuntimeException(Messages.getString("cloudServer.error.device", id));
		}
		int minutes = Minutes.minutesBetween(start, end).getMinutes();
		int max = Integer.parseInt(data.getProperty("reservationMinutes.max"));
		if (minutes > max) {
			throw new MaxReservationTimeExceededException(start, end, max);
		}
		int cleanup = Integer.parseInt(data.getProperty("cleanup.minutes"));
		for (Reservation r : reservations) {
			if (r.device.equals(id) && !r.user.equals(user)) {
				if (start.isBefore(r.end) && r.start.isBefore(end)) {
					throw new ReservationTimeOverlappingException(start, end, r.user, r.start, r.end);
				}
				if (r.cleanup && start.isBefore(r.end.plusMinutes(cleanup)) && r.end.isBefore(end)) {
					throw new CleanupPeriodOverlappingException(start, end, r.user, r.start, r.end, cleanup);
				}
			}
		}
		int cost = (minutes + 59) / 60;
		int left = tokens.computeIfAbsent(user, u -> Integer.parseInt(data.getProperty("user." + u + ".tokens", "0")));
		if (cost > left) {
			throw new NotEnoughTokensException(Messages.getString("cloudServer.error.tokens", cost, left));
		}
		tokens.put(user, left - cost);
		// A new reservation of the user replaces the user's own that it overlaps.
		reservations.removeIf(r -> r.device.equals(id) && r.user.equals(user) && start.isBefore(r.end) && r.start.isBefore(end));
		reservations.add(new Reservation(id, user, start, end));
	}

	/**
	 * Ends the user's reservation of the device that runs now. With cleanup the device stays taken
	 * for the cleanup time.
	 */
	public synchronized void release(String user, String id, boolean cleanup) {
		verifyAccess(user);
		Reservation r = current(user, id);
		if (r == null) {
			throw new CloudServerRuntimeException(Messages.getString("cloudServer.error.notReserved", id));
		}
		r.end = new DateTime();
		r.cleanup = cleanup;
		if (!cleanup) {
			reservations.remove(r);
		}
	}

	/**
	 * The provisioning profile the device's applications are signed with; null when none.
	 */
	public String getSigningData(String serialNumber) {
		return data.getProperty("device." + serialNumber + ".signing");
	}

	private Reservation current(String user, String id) {
		DateTime now = new DateTime();
		for (Reservation r : reservations) {
			if (r.device.equals(id) && r.user.equals(user) && !r.start.isAfter(now) && now.isBefore(r.end)) {
				return r;
			}
		}
		return null;
	}

	public Properties grantLicense(String user, int developments) throws Exception {
		if (!sessions.containsKey(user)) {
			throw new Exception(Messages.getString("license.cloud.notConnected"));
		}
		throw new Exception(Messages.getString("license.cloud.refused", user, developments));
	}

	public String getSupportMessage() {
		return data.getProperty("support.message");
	}
}
