package com.experitest.image.agent.android.adb.screen.ui;

import com.experitest.device.RemoteDevice;

/**
 * The screen window of an Android watch.
 */
public class WatchScreenDialog extends ScreenDialog {
    public WatchScreenDialog(RemoteDevice device) {
        super(device);
    }
}
