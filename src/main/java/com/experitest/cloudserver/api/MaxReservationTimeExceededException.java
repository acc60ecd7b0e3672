/*
 * Carries the start, end and allowed maximum of a refused reservation, so that a caller can tell
 * the user the limit; the message shows all three values.
 */
package com.experitest.cloudserver.api;

import lombok.Getter;

import org.joda.time.DateTime;

/**
 * The reservation asked for is longer than the server allows.
 */
@Getter
public class MaxReservationTimeExceededException extends CloudServerRuntimeException {
	private final DateTime reservationStartDateTime;
	private final DateTime reservationEndDateTime;
	private final int maxReservationTimeInMinutes;

	public MaxReservationTimeExceededException(DateTime start, DateTime end, int maxMinutes) {
		super("Reservation " + start + " - " + end + " exceeds " + maxMinutes + " minutes");
		this.reservationStartDateTime = start;
		this.reservationEndDateTime = end;
		this.maxReservationTimeInMinutes = maxMinutes;
	}

	/**
	 * Divides by 60.0 so that the hours keep their fraction: 90 minutes gives 1.5, not 1.
	 */
	public double getMaxReservationTimeInHours() {
		return maxReservationTimeInMinutes / 60.0;
	}
}
