/*
 * Reads the program's cloud server logins: the current session's from the manager, and the saved
 * one from one settings key holding six tab-separated fields. save writes those fields in the same
 * order that getDefaultCloudServer reads them back. Saving null stores an empty value, which
 * getDefaultCloudServer then reads as no saved login.
 */
package com.experitest.image.agent.cloudserver;

import com.experitest.talberen.CloudServerData;
import com.experitest.talberen.model.Settings;

import java.util.Objects;

/**
 * The cloud servers the program knows: the one of the current session and the saved one, which
 * is kept in the settings as tab-separated fields.
 */
public class CloudServerUtils {
	static final String SAVED_SERVER = "cloud.server";

	public CloudServerData getConnectedCloudServer() {
		CloudServerManager manager = CloudServerManager.getInstance();
		// A kept login whose status is still NEED_TO_SELECT_PROJECT gives null here too, since
		// only CONNECTED counts.
		return manager.isConnectedToCloudServer() ? manager.connected : null;
	}

	public CloudServerData getDefaultCloudServer() {
		String saved = Settings.getInstance().getProperty(SAVED_SERVER);
		if (saved == null || saved.isEmpty()) {
			return null;
		}
		// The limit -1 keeps trailing empty fields, so a login saved with no project still splits
		// into six fields and fields[5] exists.
		String[] fields = saved.split("\t", -1);
		CloudServerData data = new CloudServerData();
		data.setSecure(Boolean.parseBoolean(fields[0]));
		data.setHost(fields[1]);
		data.setPort(Integer.parseInt(fields[2]));
		data.setUserName(fields[3]);
		data.setAuth(fields[4]);
		// save writes a null project id as "", so "" is turned back into null here.
		data.setLoginProjectId(fields[5].isEmpty() ? null : fields[5]);
		return data;
	}

	static void save(CloudServerData data) {
		Settings.getInstance().setProperty(SAVED_SERVER, data == null ? "" : String.join("\t", String.valueOf(data.isSecure()), data.getHost(),
				String.valueOf(data.getPort()), data.getUserName(), data.getAuth(), Objects.toString(data.getLoginProjectId(), "")));
	}
}
