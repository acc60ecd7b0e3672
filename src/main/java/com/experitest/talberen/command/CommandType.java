package com.experitest.talberen.command;

/**
 * What a step acts on: an element of the screen (object), an application (app) or the device.
 */
public enum CommandType {
	object, app, device
}
