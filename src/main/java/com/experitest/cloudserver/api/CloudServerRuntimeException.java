package com.experitest.cloudserver.api;

/**
 * The cloud server refused a request; the message says why.
 */
public class CloudServerRuntimeException extends RuntimeException {
	public CloudServerRuntimeException(String message) {
		super(message);
	}
}
