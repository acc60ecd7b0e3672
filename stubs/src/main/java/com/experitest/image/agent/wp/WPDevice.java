package com.experitest.image.agent.wp;

import com.experitest.device.DeviceInfo;
import com.experitest.device.ManagedDevice;

import org.apache.log4j.Logger;

/**
 * Stand-in for a Windows Phone device reached through the agent; the stand-in discovery finds
 * none.
 */
public abstract class WPDevice extends ManagedDevice {
    public static Logger _log = Logger.getLogger(WPDevice.class);

    protected WPDevice(DeviceInfo info) {
        super(info);
    }
}
