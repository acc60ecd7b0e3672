package com.experitest.image.agent.wp;

import talberen.panels.DeviceScreenFrame;

/**
 * The screen window of a Windows Phone device.
 */
public class WPScreenDialog extends DeviceScreenFrame {
    public WPScreenDialog(WPDevice device) {
        super(device);
    }
}
