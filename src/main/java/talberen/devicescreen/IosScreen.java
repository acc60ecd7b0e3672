/*
 * Builds the on-screen window for iOS devices. The constructor casts the generic device to
 * IosDevice, so any other device type fails there with a ClassCastException. initScreen opens an
 * IphoneScreenDialog, registers it as the window and shows it. createFactory hands out a
 * ScreenFactory that builds this class.
 */
package talberen.devicescreen;

import com.experitest.device.DeviceScreenFactory;
import com.experitest.device.GenericDevice;
import com.experitest.device.IosDevice;
import com.experitest.image.agent.appiphone.IphoneScreenDialog;

public class IosScreen
extends AbstractDeviceScreen {
    private final IosDevice device;

    @Override
    public void startMonitoring() {
    }

    @Override
    public void stopMonitoring() {
    }

    public IosScreen(GenericDevice device) {
        this.device = (IosDevice)device;
    }

    public void initScreen() {
        IphoneScreenDialog dialog = new IphoneScreenDialog(this.device);
        dialog.setTitle(this.device.getDeviceInfo().toString());
        this.setWindow(dialog);
        dialog.setClosingListener(this.device);
        dialog.setVisible(true);
    }

    @Override
    protected GenericDevice getDevice() {
        return this.device;
    }

    public static DeviceScreenFactory createFactory() {
        return new ScreenFactory();
    }
}
