package com.experitest.image.agent.cloudserver;

/**
 * The settings the cloud server gave when the session began.
 */
public class CloudServerSettings {
	/** True when a device may be released without the server cleaning it. */
	public static boolean cleanupOptional;
	/** The length of a reservation whose end the user does not choose. */
	public static int defaultReservationMinutes;
}
