/*
 * Records both the period that was asked for and the other user's conflicting one, so that a
 * caller can show them side by side; CleanupPeriodOverlappingException adds the cleanup length on
 * top.
 */
package com.experitest.cloudserver.api;

import lombok.Getter;

import org.joda.time.DateTime;

/**
 * The reservation asked for overlaps another user's reservation of the device.
 */
@Getter
public class ReservationTimeOverlappingException extends CloudServerRuntimeException {
	/**
	 * The period this user asked for; it is kept for callers but left out of the message, which
	 * names only the other reservation.
	 */
	private final DateTime myStartDateTime;
	private final DateTime myEndDateTime;
	private final String overlapUsername;
	private final DateTime overlapStartDateTime;
	private final DateTime overlapEndDateTime;

	public ReservationTimeOverlappingException(DateTime myStart, DateTime myEnd, String overlapUsername, DateTime overlapStart, DateTime overlapEnd) {
		super("Overlaps reservation of " + overlapUsername + " " + overlapStart + " - " + overlapEnd);
		this.myStartDateTime = myStart;
		this.myEndDateTime = myEnd;
		this.overlapUsername = overlapUsername;
		this.overlapStartDateTime = overlapStart;
		this.overlapEndDateTime = overlapEnd;
	}
}
