package com.experitest.image.agent.bb;

import com.experitest.device.DeviceInfo;
import com.experitest.device.ManagedDevice;

import org.apache.log4j.Logger;

/**
 * Stand-in for a BlackBerry device reached through the agent; the stand-in discovery finds none.
 */
public abstract class BbDevice extends ManagedDevice {
    public static Logger _log = Logger.getLogger(BbDevice.class);

    protected BbDevice(DeviceInfo info) {
        super(info);
    }
}
