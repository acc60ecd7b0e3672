/*
 * Builds the on-screen window for a WPDevice. initScreen creates the dialog, registers it as the
 * window and centres it on the application frame. It shows the dialog only when ReflectionHelper
 * returns TRUE for the serial number, and otherwise logs through WPDevice's logger.
 */
package talberen.devicescreen;

import com.experitest.device.Device;
import com.experitest.image.agent.wp.WPDevice;
import com.experitest.image.agent.wp.WPScreenDialog;
import com.experitest.utils.ReflectionHelper;

import talberen.app.controller.ApplicationController;

public class WindowsPhoneScreen
extends AbstractDeviceScreen {
    private WPDevice device;

    public WindowsPhoneScreen(WPDevice device) {
        this.device = device;
    }

    @Override
    public void startMonitoring() {
    }

    @Override
    public void stopMonitoring() {
    }

    @Override
    protected Device getDevice() {
        return this.device;
    }

    public void initScreen() {
        WPScreenDialog dialog = new WPScreenDialog(this.device);
        dialog.setDevice(this.device);
        dialog.setTitle(this.device.getDeviceInfo().toString());
        this.setWindow(dialog);
        dialog.setClosingListener(this.device);
        // This needs ApplicationController to hold a frame; the dialog is placed relative to it.
        dialog.setLocationRelativeTo(ApplicationController.getInstance().getFrame());
        // A null answer counts as false, so the dialog stays registered but hidden.
        if (Boolean.TRUE.equals(ReflectionHelper.shouldOpenReflection(this.device.getDeviceInfo().getSerialNumber()))) {
            dialog.setVisible(true);
        } else {
            WPDevice._log.info("Opening reflection was interrupted");
        }
    }

}
