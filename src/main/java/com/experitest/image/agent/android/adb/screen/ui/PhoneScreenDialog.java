package com.experitest.image.agent.android.adb.screen.ui;

import com.experitest.device.RemoteDevice;

/**
 * The screen window of an Android phone or tablet.
 */
public class PhoneScreenDialog extends ScreenDialog {
    public PhoneScreenDialog(RemoteDevice device) {
        super(device);
    }
}
