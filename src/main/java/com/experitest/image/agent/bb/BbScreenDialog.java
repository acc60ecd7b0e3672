package com.experitest.image.agent.bb;

import talberen.panels.DeviceScreenFrame;

/**
 * The screen window of a BlackBerry device.
 */
public class BbScreenDialog extends DeviceScreenFrame {
    public BbScreenDialog(BbDevice device) {
        super(device);
    }
}
