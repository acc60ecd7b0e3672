package com.experitest.cloudserver.api;

import lombok.Getter;

import org.joda.time.DateTime;

/**
 * The reservation asked for starts while the device is still cleaned after another user's
 * reservation.
 */
@Getter
public class CleanupPeriodOverlappingException extends ReservationTimeOverlappingException {
	private final int maxDeviceCleanupTimeInMinutes;

	public CleanupPeriodOverlappingException(DateTime myStart, DateTime myEnd, String overlapUsername, DateTime overlapStart, DateTime overlapEnd,
			int cleanupMinutes) {
		super(myStart, myEnd, overlapUsername, overlapStart, overlapEnd);
		this.maxDeviceCleanupTimeInMinutes = cleanupMinutes;
	}
}
