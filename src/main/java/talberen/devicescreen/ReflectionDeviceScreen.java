/*
 * Builds the on-screen window for a BbDevice. initScreen creates the dialog, registers it as the
 * window and centres it on the application frame. It shows the dialog only when ReflectionHelper
 * returns TRUE for the serial number, and otherwise logs through BbDevice's logger.
 */
package talberen.devicescreen;

import com.experitest.device.Device;
import com.experitest.image.agent.bb.BbDevice;
import com.experitest.image.agent.bb.BbScreenDialog;
import com.experitest.utils.ReflectionHelper;

import talberen.app.controller.ApplicationController;

public class ReflectionDeviceScreen
extends AbstractDeviceScreen {
    private BbDevice device;

    public ReflectionDeviceScreen(BbDevice device) {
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
        BbScreenDialog dialog = new BbScreenDialog(this.device);
        // The window is registered before the dialog is configured or shown, so it is set even
        // when showing is skipped.
        this.setWindow(dialog);
        dialog.setDevice(this.device);
        dialog.setTitle(this.device.getDeviceInfo().toString());
        dialog.setClosingListener(this.device);
        dialog.setLocationRelativeTo(ApplicationController.getInstance().getFrame());
        // A null answer from ReflectionHelper counts as false, so the dialog stays hidden.
        if (Boolean.TRUE.equals(ReflectionHelper.shouldOpenReflection(this.device.getDeviceInfo().getSerialNumber()))) {
            dialog.setVisible(true);
        } else {
            BbDevice._log.info("Opening reflection was interrupted");
        }
    }

}
