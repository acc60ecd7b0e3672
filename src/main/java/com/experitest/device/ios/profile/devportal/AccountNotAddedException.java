package com.experitest.device.ios.profile.devportal;

/**
 * A developer account that could not be registered; the message says why.
 */
public class AccountNotAddedException extends RuntimeException {
	public AccountNotAddedException(String message, Throwable cause) {
		super(message, cause);
	}
}
