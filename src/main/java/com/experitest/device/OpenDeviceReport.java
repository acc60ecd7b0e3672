package com.experitest.device;

import org.apache.log4j.Logger;

/**
 * The steps of one attempt to open a device and how each ended, written to the log.
 */
public class OpenDeviceReport {
	private static final Logger _log = Logger.getLogger(OpenDeviceReport.class);

	private final DeviceType deviceType;

	public OpenDeviceReport(DeviceType deviceType) {
		this.deviceType = deviceType;
	}

	public void startStep(String step) {
		_log.info(deviceType + " open: " + step + " - started");
	}

	public void endStep(String step, String status) {
		_log.info(deviceType + " open: " + step + " - " + status);
	}

	public void failStep(String step, String status, Exception cause) {
		_log.error(deviceType + " open: " + step + " - " + status, cause);
	}

	public void addStepValue(String step, String status, String value) {
		_log.info(deviceType + " open: " + step + " - " + status + ": " + value);
	}
}
