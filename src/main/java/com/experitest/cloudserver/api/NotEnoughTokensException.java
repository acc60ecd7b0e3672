package com.experitest.cloudserver.api;

/**
 * The user has too few tokens left for the reservation.
 */
public class NotEnoughTokensException extends CloudServerRuntimeException {
	public NotEnoughTokensException(String message) {
		super(message);
	}
}
