package com.experitest.utils;

import com.experitest.device.manager.DeviceManager;

/**
 * Decides whether a device's screen (its reflection) is shown.
 */
public class ReflectionHelper {

    /**
     * True while the device is still registered; a device removed meanwhile is not shown.
     */
    public static Boolean shouldOpenReflection(String serialNumber) {
        return DeviceManager.getInstance().getDeviceBySerialNumber(serialNumber) != null;
    }
}
