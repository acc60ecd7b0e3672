package com.experitest.utils;

/**
 * Severity of an event-log line. Default, as a reporter's severity, means the general severity
 * applies.
 */
public enum LogLevel {
	Default, Debug, Info, Error
}
