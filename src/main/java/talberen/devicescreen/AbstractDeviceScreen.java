/*
 * Opens devices for their on-screen windows and holds the window that subclasses register from
 * initScreen through setWindow. openDevice works on the device the subclass returns from getDevice
 * and records each stage as a step in that device's open report. If the device is already Open and
 * a window exists, it only brings the window forward on the Swing event thread. Otherwise it
 * checks the license, then the reservation, then starts the injector, and only then marks the
 * device Open. On both paths it records the screen quality and returns whether the device was
 * already open.
 */
package talberen.devicescreen;

import com.experitest.device.DeviceScreen;
import com.experitest.device.DeviceState;
import com.experitest.device.DeviceWindow;
import com.experitest.device.GenericDevice;
import com.experitest.device.OpenDeviceReport;
import com.experitest.image.agent.InternalException;
import com.experitest.talberen.model.StudioModel;
import com.experitest.licenseutil.LicenseManager;
import com.experitest.utils.Messages;

import talberen.ErrorDialog;

import javax.swing.SwingUtilities;

import org.apache.commons.lang3.tuple.Pair;

abstract class AbstractDeviceScreen
implements DeviceScreen {
    /**
     * Stays null until a subclass's initScreen calls setWindow; openDevice treats a null window as
     * not yet open, even for a device in the Open state.
     */
    protected DeviceWindow window;

    protected AbstractDeviceScreen() {
    }

    protected abstract GenericDevice getDevice();

    @Override
    public DeviceWindow getWindow() {
        return this.window;
    }

    public void setWindow(DeviceWindow window) {
        this.window = window;
    }

    public boolean openDevice() {
        boolean alreadyOpen = false;
        // The session flag is set before any check runs, so it stays true even when a later step
        // throws.
        StudioModel.getInstance().getSession().setDeviceOpened(true);
        GenericDevice device = this.getDevice();
        // Both conditions are needed: a device in the Open state with no window goes through the
        // full open path again.
        if (device.getDeviceState() == DeviceState.Open && this.getWindow() != null) {
            // The window is raised on the event thread because Swing components must be touched
            // there; the task does nothing outside GUI mode.
            SwingUtilities.invokeLater(new FrontWindowTask(this));
            alreadyOpen = true;
        } else {
            // The report is created only when the device has none, so steps already recorded on an
            // existing report are kept.
            if (device.getOpenReport() == null) {
                OpenDeviceReport report = new OpenDeviceReport(device.getDeviceType());
                device.setOpenReport(report);
            }
            device.getOpenReport().startStep("2. Validate License");
            Pair<String, String> pair = device.getLicenseInfo();
            // The left part of the pair is the feature key looked up among the licensed features;
            // the right part is the description put into the user-facing message.
            if (!LicenseManager.getInstance().getLicensedFeatures().contains(pair.getLeft())) {
                String licenseDescription = pair.getRight();
                InternalException internalException = new InternalException(null, Messages.getString("device.license.message", new Object[]{licenseDescription}), "USER_INPUT_ERROR");
                device.getOpenReport().failStep("2. Validate License", "Failure", internalException);
                // A license failure throws before the reservation and injector steps, and the
                // device state is left as it was.
                throw internalException;
            }
            device.getOpenReport().endStep("2. Validate License", "Success");
            try {
                // The connectivity step is marked Success up front; the catch below records a
                // failure on it instead when the message names the cloud-server connection.
                device.getOpenReport().endStep("Cloud Server Connectiivity", "Success");
                device.getOpenReport().startStep("1. Validate Device Reservation");
                device.validateReservation();
                device.getOpenReport().endStep("1. Validate Device Reservation", "Success");
            }
            catch (Exception exception) {
                // Every reservation failure shows a dialog and is still rethrown, so the caller
                // sees it too.
                new ErrorDialog().showError("Cannot validate device reservation: " + exception.getMessage(), "Open Device");
                if (exception.getMessage() != null && exception.getMessage().contains("Failed to initiate the connection to cloud server")) {
                    device.getOpenReport().failStep("Cloud Server Connectiivity", "Failure", exception);
                } else {
                    device.getOpenReport().failStep("1. Validate Device Reservation", "Failure", exception);
                }
                throw exception;
            }
            try {
                device.getOpenReport().startStep("3. Init Injector - 1st try");
                device.initInjector();
                device.getOpenReport().endStep("3. Init Injector - 1st try", "Success");
            }
            catch (Exception exception) {
                device.getOpenReport().failStep("3. Init Injector - 1st try", "Failure", exception);
                throw exception;
            }
            // The state becomes Open only after the license, reservation and injector steps have
            // all passed.
            device.setState(DeviceState.Open);
        }
        try {
            // This runs on both paths, so an already-open device also gets a screen quality value
            // in its report.
            device.getOpenReport().addStepValue("Screen Quality (0-100)", "Success", String.valueOf(device.getScreenQuality()));
            return alreadyOpen;
        }
        catch (Exception exception) {
            device.getOpenReport().failStep("Screen Quality (0-100)", "Failure", exception);
            throw exception;
        }
    }

}
