package com.experitest.image.agent.android.adb.screen.ui;

import com.experitest.device.RemoteDevice;

import talberen.panels.DeviceScreenFrame;

/**
 * The screen window of an Android device.
 */
public abstract class ScreenDialog extends DeviceScreenFrame {
    protected ScreenDialog(RemoteDevice device) {
        super(device);
    }
}
