/*
 * Runnable that openDevice posts to the event thread to raise an already-open screen's window,
 * cast to DeviceScreenFrame, and does nothing unless the app runs in GUI mode.
 */
package talberen.devicescreen;

import com.experitest.config.AppMode;

import talberen.panels.DeviceScreenFrame;

class FrontWindowTask
implements Runnable {
    final AbstractDeviceScreen screen;

    FrontWindowTask(AbstractDeviceScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        if (AppMode.isGuiMode()) {
            ((DeviceScreenFrame)this.screen.getWindow()).toFront();
            ((DeviceScreenFrame)this.screen.getWindow()).setVisible(true);
        }
    }
}
