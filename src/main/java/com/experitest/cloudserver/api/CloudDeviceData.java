package com.experitest.cloudserver.api;

import java.util.Properties;

/**
 * A device as the cloud server lists it to a user: its data, its status ("online", "offline"),
 * and whether and under which key the user holds it now ("reserved", "instanceKey").
 */
public class CloudDeviceData extends Properties {
	public String getDescription() {
		return getProperty("description");
	}

	public String getDeviceStatus() {
		return getProperty("status");
	}
}
