package com.experitest.cloudserver;

import com.experitest.cloudserver.api.CloudServerProjectInfo;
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
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands for the device cloud server, in process. Its address and its users, with their passwords
 * and projects, come from the data file that the system property "cloudserver.data" names
 * (default stubs/data/cloudserver.properties under the working directory). It logs users in and
 * out, and refuses every licence request.
 */
public class CloudServer {
	private static CloudServer instance;
	private final Properties data = new Properties();
	/** Logged-in users and the id of the project each works in. */
	private final Map<String, String> sessions = new ConcurrentHashMap<>();

	private CloudServer() {
		String file = System.getProperty("cloudserver.data", "stubs/data/cloudserver.properties");
		try (InputStream in = new FileInputStream(file)) {
			data.load(in);
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read " + file, e);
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

	public Properties grantLicense(String user, int developments) throws Exception {
		if (!sessions.containsKey(user)) {
			throw new Exception(Messages.getString("license.cloud.notConnected"));
		}
		throw new Exception(Messages.getString("license.cloud.refused", user, developments));
	}
}
