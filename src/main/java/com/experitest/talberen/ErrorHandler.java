package com.experitest.talberen;

import org.apache.log4j.Logger;

/**
 * Records the exceptions the program deals with and goes on: they go to the log with their stack
 * trace.
 */
public class ErrorHandler {
    private static Logger _log = Logger.getLogger(ErrorHandler.class);
    private static final ErrorHandler instance = new ErrorHandler();

    public static ErrorHandler getInstance() {
        return instance;
    }

    public void handleException(Exception e) {
        _log.error(e.getMessage(), e);
    }
}
