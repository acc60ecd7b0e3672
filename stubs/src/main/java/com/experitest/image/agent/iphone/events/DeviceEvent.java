package com.experitest.image.agent.iphone.events;

import java.util.EventObject;

/**
 * Stand-in for the USB layer's notice that an iOS device was plugged in or out; the source is the
 * device's data.
 */
public class DeviceEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	public DeviceEvent(Object device) {
		super(device);
	}
}
