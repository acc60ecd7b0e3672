package com.experitest.talberen.command;

/**
 * What a client method returns.
 */
public enum ReturnType {
	VOID, BOOL, INT, STRING, STRING_ARRAY
}
