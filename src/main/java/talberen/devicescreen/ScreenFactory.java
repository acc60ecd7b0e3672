/*
 * DeviceScreenFactory that builds an IosScreen for any device passed in and reports IosScreen as
 * its screen class; non-iOS devices fail in IosScreen's cast.
 */
package talberen.devicescreen;

import com.experitest.device.DeviceScreen;
import com.experitest.device.DeviceScreenFactory;
import com.experitest.device.GenericDevice;

final class ScreenFactory
implements DeviceScreenFactory {
    ScreenFactory() {
    }

    @Override
    public DeviceScreen createScreen(GenericDevice device) {
        return new IosScreen(device);
    }

    @Override
    public Class<? extends DeviceScreen> getScreenClass() {
        return IosScreen.class;
    }
}
