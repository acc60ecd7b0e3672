package com.experitest.image.agent;

/**
 * A failure the user is told of, with the code of its kind (e.g. "USER_INPUT_ERROR").
 */
public class InternalException extends RuntimeException {
    private final String errorCode;

    public InternalException(Throwable cause, String message, String errorCode) {
        super(message, cause);
        this.errorCode = errorCode;
    }
}
