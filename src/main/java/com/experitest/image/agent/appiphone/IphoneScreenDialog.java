package com.experitest.image.agent.appiphone;

import com.experitest.device.Device;

import talberen.panels.DeviceScreenFrame;

/**
 * The screen window of an iOS device.
 */
public class IphoneScreenDialog extends DeviceScreenFrame {
    public IphoneScreenDialog(Device device) {
        super(device);
    }
}
