/*
 * Reserves, selects and releases cloud devices from the remote device panel, turning cloud data
 * into local devices and showing server failures in dialogs. A reservation runs reserveDevice or
 * reserveDeviceChecked, which first checks a signing profile for iOS 7 and above and may show a
 * modal reservation dialog. doReserveDevice then picks the time window, tryReserve calls the cloud
 * client, and on success selectDevice adds the device locally and may open it. Release goes
 * through releaseWithConfirmation, which asks about cleanup before releaseDevice. The static
 * reservationDialog field carries the dialog result from showReservationDialog back to
 * reserveDeviceChecked, so those two calls must run in that order on one thread.
 */
package talberen.devices;

import com.experitest.cloudserver.api.CleanupPeriodOverlappingException;
import com.experitest.cloudserver.api.CloudServerRuntimeException;
import com.experitest.cloudserver.api.MaxReservationTimeExceededException;
import com.experitest.cloudserver.api.NotEnoughTokensException;
import com.experitest.cloudserver.api.ReservationTimeOverlappingException;
import com.experitest.device.Device;
import com.experitest.device.DeviceElement;
import com.experitest.device.DeviceInfo;
import com.experitest.device.DeviceInfoFactory;
import com.experitest.device.DeviceState;
import com.experitest.device.DeviceType;
import com.experitest.device.IosDevice;
import com.experitest.device.ios.IosDeviceUtils;
import com.experitest.device.ios.profile.ProfileManager;
import com.experitest.device.management.DeviceFactory;
import com.experitest.device.manager.DeviceManager;
import com.experitest.device.manager.IosDeviceFactory;
import com.experitest.image.agent.cloudserver.CloudServerClient;
import com.experitest.image.agent.cloudserver.CloudServerInfo;
import com.experitest.image.agent.cloudserver.CloudServerSettings;
import com.experitest.image.agent.cloudserver.VersionRange;
import com.experitest.image.agent.cloudserver.access.ServerAccess;
import com.experitest.image.agent.remote.RemoteDeviceInfo;
import com.experitest.talberen.model.DateFormats;
import com.experitest.config.AppMode;
import com.experitest.utils.Messages;
import com.experitest.utils.NumberUtils;

import talberen.DevicePropertiesDialog;
import talberen.app.controller.ApplicationController;
import talberen.ReservationDetails;
import talberen.ReserveDeviceDialog;
import talberen.ErrorDialog;
import talberen.AddIosDeviceDialog;
import talberen.ProgressDialog;
import talberen.panels.RemoteDevicePanel;

import java.awt.Dialog;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.joda.time.DateTime;

/**
 * This class holds methods for reserving and releasing devices, or selecting a reserved device.
 * It deals with devices displayed in the 'remote device' panel.
 * 
 * Callers that want dialogs shown to the user (such as dialogs for the user to fill in data) pass a flag indicating so.
 */
public class DeviceReservationUtil {

    /**
     * Holds the last reservation dialog shown. showReservationDialog fills it and
     * reserveDeviceChecked reads it right after, once the modal dialog has closed; a new dialog
     * replaces it on every call.
     */
    private static ReserveDeviceDialog reservationDialog = null;
    private static Logger log = Logger.getLogger(DeviceReservationUtil.class);

    /**
     * Selects a device according to its type
     */
    public static void selectDevice(RemoteDeviceInfo remoteDevInfo) {
        // Only ANDROID and IOS_APP types are handled; any other type is ignored, and the boolean
        // results of the helpers are dropped.
        if (DeviceType.ANDROID.equals(remoteDevInfo.getDeviceDetails().getDeviceType())) {
            selectAndroidDevice(remoteDevInfo);
        } else if (DeviceType.IOS_APP.equals(remoteDevInfo.getDeviceDetails().getDeviceType())) {
            selectIosDevice(remoteDevInfo);
        }
    }

    /**
     * Matches the cloud device to a locally known device by serial number, ignoring case, and
     * takes the first match. Returns false when nothing matches or the user cancels the properties
     * dialog. Otherwise the chosen device is renamed if the user asked for it, marked Ready and
     * added to the device manager, and true is returned.
     */
    private static boolean selectAndroidDevice(RemoteDeviceInfo remoteDevInfo) {
        // Device elements are mapped to their DeviceInfo so the serial search below works on info
        // objects.
        List<DeviceInfo> devList = DeviceManager.getInstance().getDevices(true).stream().map(DeviceElement::getDeviceInfo).collect(Collectors.toList());
        DeviceInfo devInfo = null;
        // Find the device information
        String serialNumber = remoteDevInfo.getDeviceDetails().getSerialNumber();
        for (DeviceInfo di : devList) {
            if (di.getSerialNumber().equalsIgnoreCase(serialNumber)) {
                // The cloud instance key is copied onto the local DeviceInfo before it is wrapped,
                // so the remote device built from it carries that key.
                di.setInstanceKey(remoteDevInfo.getInstanceKey());
                devInfo = di;
                break;
            }
        }
        if (devInfo!=null) {
            // The cloud description replaces the local name before the device is wrapped for the
            // dialog.
            devInfo.setName(remoteDevInfo.getCloudDeviceData().getDescription());

            DevicePropertiesDialog dialog = new DevicePropertiesDialog(ApplicationController.getInstance().getFrame(), new Object[] { DeviceFactory.createRemoteDevice(devInfo) });
            dialog.setLocationRelativeTo(ApplicationController.getInstance().getFrame());
            // Toolkit-modal, so setVisible below blocks until the user closes the dialog, and its
            // results can be read straight after.
            dialog.setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);
            dialog.setVisible(true);
            if (dialog.isCancel()) {
                return false;
            }

            /*
             * In case that the user will press on Cancel button we will return a
             * null from the dialog.
             */
            Device selectedElement = dialog.getSelectedElement();
            // A new remote device is built from the dialog's selection; the selection itself is
            // updated only when the user typed a name.
            Device device = DeviceFactory.createRemoteDevice(selectedElement);

            /*
             * In case that the user will press on Cancel button we will ignore
             * any change user made and will not add the device and stop the
             * process.
             */
            device.setAudioSupport(remoteDevInfo.getAudioSupport());
            
            // Add notes from cloud
            device.setNotes(remoteDevInfo.getNotes());
            
            if (selectedElement != null) {
                // A null or empty name from the dialog leaves the stored name unchanged.
                if ((dialog.getDeviceName() != null) && (!dialog.getDeviceName().isEmpty())) {
                    selectedElement.setName(dialog.getDeviceName());
                    DeviceManager.getInstance().updateDevice(selectedElement);
                }

                // Android devices are always added as Ready; unlike the iOS path, the cloud status
                // is not consulted.
                device.setState(DeviceState.Ready);

                /*
                 * In case that the user will press OK button we will save the
                 * new device.
                 */
                DeviceManager.getInstance().addDevice( device );
                
                return true;
            }
        }
        
        return false;
    }

    /**
     * Follows the same lookup as the Android path, but over the iOS device list and through the
     * iOS add dialog, creating an emulator or a real device from the chosen info. Returns false
     * when no device matches or the dialog is cancelled, and true once the device has been added.
     */
    private static boolean selectIosDevice(RemoteDeviceInfo remoteDevInfo) {
        List<DeviceInfo> devList = DeviceManager.getInstance().getIosDevices(true);
        DeviceInfo devInfo = null;
        // Find the device information
        String serialNumber = remoteDevInfo.getDeviceDetails().getSerialNumber();
        for (DeviceInfo di : devList) {
            if (di.getSerialNumber().equalsIgnoreCase(serialNumber)) {
                di.setInstanceKey( remoteDevInfo.getInstanceKey() );
                devInfo = di;
                break;
            }
        }
        if (devInfo!=null) {
            devInfo.setName(remoteDevInfo.getCloudDeviceData().getDescription());

            List<DeviceInfo> devices = new ArrayList<DeviceInfo>();
            devices.add(devInfo);

            // The dialog is given a one-item list that holds only the matched device.
            AddIosDeviceDialog addDeviceDialog = new AddIosDeviceDialog(ApplicationController.getInstance().getFrame(), null, null, devices, false);
            addDeviceDialog.setLocationRelativeTo(ApplicationController.getInstance().getFrame());
            addDeviceDialog.setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);
            addDeviceDialog.setVisible(true);
            if (addDeviceDialog.isCancel()) {
                return false;
            }

            /*
             * In case that the user will press on Cancel button we will return a
             * null from the dialog.
             */
            DeviceInfo selectedElement = addDeviceDialog.getSelectedElement();
            Device device = null;
            // Emulators and physical devices come from different factory methods.
            if (selectedElement.isEmulator()) {
                device = IosDeviceFactory.createEmulator(selectedElement); 
            } else {
                device = IosDeviceFactory.createDevice(selectedElement);
            }

            /*
             * In case that the user will press on Cancel button we will ignore
             * any change user made and will not add the device and stop the
             * process.
             */
            device.setAudioSupport(remoteDevInfo.getAudioSupport());
            
            // Add notes from cloud
            device.setNotes(remoteDevInfo.getNotes());
            
            // Extra preparation for iOS 7.0 and above
            if (device.getDeviceInfo().getOsVersionNumber() >= 7) {
                // A failure here is logged. The device is still added, but setPrepared is then
                // skipped, so it stays unprepared.
                try {
                    String deviceSerial = device.getDeviceInfo().getSerialNumber();
                    // Skipped for remote devices on iOS 9.0 and above
                    if ((device.getDeviceInfo().getOsVersionNumber() >= 9) && (device.getDeviceInfo().isRemote())) {
                    } else {
                        // Both steps are keyed by serial number. For example, a local iOS 8 device
                        // runs both, while a remote iOS 10 device skips them and still reaches
                        // setPrepared(true).
                        IosDeviceUtils.prepareDevice(deviceSerial);
                        ProfileManager.getInstance().setProfileEnabled(deviceSerial, true);
                    }
                    ((IosDevice) device).setPrepared(true);
                } catch (Exception e) {
                    log.error("Failed to prepare the device", e);
                }
            }

            if (device != null) {
                // A typed name is written to the new device's info and pushed to the device
                // manager before the device itself is added.
                if ((addDeviceDialog.getDeviceName() != null) && (!addDeviceDialog.getDeviceName().isEmpty())) {
                    device.getDeviceInfo().setName(addDeviceDialog.getDeviceName());
                    DeviceManager.getInstance().updateDevice(device.getDeviceInfo());
                }

                // The state depends on two checks. A reserved device whose cloud status is
                // "online" (in any case) starts Ready; a reserved device with any other status, or
                // an unreserved one, starts Offline.
                if (device.getDeviceInfo().isReserved()) {
                    if ("online".equalsIgnoreCase(remoteDevInfo.getCloudDeviceData().getDeviceStatus())) {
                        device.setState(DeviceState.Ready);
                    } else {
                        device.setState(DeviceState.Offline);
                    }
                } else {
                    device.setState(DeviceState.Offline);
                }
                
                /*
                 * In case that the user will press OK button we will save the
                 * new device.
                 */
                DeviceManager.getInstance().addDevice( device );
                
                return true;
            }
        }
        
        return false;
    }

    /**
     * Reserves the given device
     * @param remoteDevInfo The device to reserve
     * @param select If true, the device is also selected/opened. 
     * @param reserveDlg The reservation dialog (if available).
     * @param parentDialog The parent dialog of the current table (the remote devices dialog). It may be closed if the reservation passes.
     */
    public static void reserveDevice(RemoteDeviceInfo remoteDevInfo, boolean select,  ReservationDetails reserveDlg, JDialog parentDialog) {
        // Always asks for a reservation dialog when none is given, and runs without a progress
        // window.
        reserveDeviceChecked(remoteDevInfo, select, reserveDlg, true, parentDialog, null);
    }
    
    /**
     * Reserves the given device, while performing some available checks
     * @param deviceInfo The device to reserve
     * @param select If true, the device is also selected/opened. 
     * @param reserveDlg The reservation dialog (is available) or null if not.
     * @param askDialog If this argument is true and if reserveDlg is null, a reservation dialog will be shown.
     * @param parentDialog The parent dialog of the current table (the remote devices dialog). It may be closed if the reservation passes.
     * @param progressDialog The progress window to show.
     * @return true of all went well.
     */
    public static boolean reserveDeviceChecked(RemoteDeviceInfo deviceInfo, boolean select, ReservationDetails reserveDlg, boolean askDialog, JDialog parentDialog, ProgressDialog progressDialog) {
        // Example: askDialog false with reserveDlg null skips the dialog and reserves from now for
        // the default length. askDialog true with reserveDlg null shows the dialog and returns
        // false if it was cancelled.
        ReservationDetails reservationDetails = reserveDlg;
        // Device info is built from the cloud data only to decide whether the iOS profile check
        // applies.
        DeviceInfo device = DeviceInfoFactory.fromCloudDevice(deviceInfo.getCloudDeviceData());
        // The profile check runs only for iOS 7 and above, or when the version cannot be read. A
        // missing profile in GUI mode stops the reservation with false.
        if (isIosDevice(device) && isIosVersionSupported(device)) {
            if (verifyProfile(device)) {
                return false;
            }
        }
        
        if (askDialog && reservationDetails == null) {
            // show a new reservation details dialog
            showReservationDialog(deviceInfo);
            // The dialog is modal, so by now it has closed and the static field holds its result.
            reservationDetails = reservationDialog;
        }
        
        // When askDialog is false the cancel state is never read, so reservationDetails may be
        // null here.
        if (!askDialog || !reservationDetails.isCancel()) {
            return doReserveDevice(deviceInfo, select, askDialog, parentDialog, progressDialog, reservationDetails);
        }
        return false;
    }

    /**
     * Starts the progress bar, works out the time window, reserves, then may select and open the
     * device and close the parent dialog. Returns false only when the server reservation fails.
     */
    private static boolean doReserveDevice(RemoteDeviceInfo deviceInfo, boolean select, boolean askDialog, JDialog parentDialog,
                                           ProgressDialog progressDialog, ReservationDetails reservationDetails) {
        RemoteDevicePanel.startProgressBar(progressDialog);
        DateTime start;
        DateTime end;
        boolean enableCamera = true;
        // With a dialog, the times and the open-device choice come from it. Without one, the
        // window starts now, lasts CloudServerSettings.defaultReservationMinutes and the device is
        // opened; a 30 minute setting, for example, gives an end 30 minutes after now.
        if (askDialog) {
            start = reservationDetails.getStartReservationDateTime();
            end = reservationDetails.getEndReservationDateTime();
            enableCamera = reservationDetails.shouldDeviceBeOpened();
        } else {
            start = new DateTime();
            end = start.plusMinutes(CloudServerSettings.defaultReservationMinutes);
        }
        boolean inFuture = false;
        if (askDialog) {
            // A start later than now marks a future booking; without a dialog this stays false.
            inFuture = reservationDetails.getStartReservationDateTime().compareTo(new DateTime()) > 0;
        }
        if (!tryReserve(deviceInfo, start, end, inFuture, progressDialog)) {
            return false;
        }
        // A future booking is only reserved; selecting and opening happen just for reservations
        // that start now.
        if (select && !inFuture) {
            selectDevice(deviceInfo);
            if (enableCamera) {
                openReservedDevice(deviceInfo);
            }
        }
        // The parent is closed only in GUI mode, when one was passed and the details ask for it; a
        // null reservationDetails keeps it open.
        if (AppMode.isGuiMode() && parentDialog!=null && reservationDetails != null && reservationDetails.shouldCloseDialog()) {
            parentDialog.dispose();
        }
        return true;
    }

    private static void openReservedDevice(RemoteDeviceInfo deviceInfo) {
        // The cloud device id is used as the serial number to find the device that selectDevice
        // just added; nothing opens when no device is found.
        Device device = DeviceManager.getInstance().getDeviceBySerialNumber(deviceInfo.getDeviceId());
        if (device != null) {
            // now open the device
            device.openDevice();
        }
    }

    /**
     * Returns true only if the access check and the reservation call both finish without throwing.
     * Each failure ends the progress bar and shows a message chosen by the exception type, with
     * the handlers tried in the listed order; anything else goes to showReservationError with the
     * display name. On success the progress bar is left to the caller.
     */
    private static boolean tryReserve(RemoteDeviceInfo deviceInfo, DateTime start, DateTime end, boolean inFuture,
                                      ProgressDialog progressDialog) {
        try {
            log.debug("Reserve device " + deviceInfo);
            // Verify access to the cloud server before reserving
            ServerAccess.CACHE.verifyAccess();
            CloudServerClient.getInstance().reserveDevice(deviceInfo, start, end, inFuture);
            return true;
        } catch (MaxReservationTimeExceededException e) {
            RemoteDevicePanel.endProgressBar(progressDialog);
            showMaxTimeError(e);
        } catch (NotEnoughTokensException e) {
            RemoteDevicePanel.endProgressBar(progressDialog);
            showNotEnoughTokensError(e);
        } catch (CleanupPeriodOverlappingException e) {
            RemoteDevicePanel.endProgressBar(progressDialog);
            showCleanupOverlapError(e);
        } catch (ReservationTimeOverlappingException e) {
            RemoteDevicePanel.endProgressBar(progressDialog);
            showOverlapError(e);
        } catch (CloudServerRuntimeException e) {
            RemoteDevicePanel.endProgressBar(progressDialog);
            showRuntimeError(e);
        } catch (Exception e) {
            RemoteDevicePanel.endProgressBar(progressDialog);
            showReservationError(e, (getDeviceDisplayName(deviceInfo)));
        }
        return false;
    }

    /**
     * A failure whose message mentions "Overlaps reservation" gets the localized text naming the
     * device. Any other failure, including one with a null message, shows the raw message under a
     * title that holds the device name.
     */
    private static void showReservationError(Exception e, String name) {
        if (e.getMessage() != null && e.getMessage().contains("Overlaps reservation")) {
            showReserveFailure(name, e);
        } else {
            showReserveFailureMessage(name, e.getMessage());
        }
    }

    private static boolean isIosDevice(DeviceInfo device) {
        return device.getDeviceType().equals(DeviceType.IOS);
    }

    /**
     * Returns true when the reservation must stop. The profile counts as missing when the cloud
     * has no signing data for the serial or the lookup throws. In GUI mode an error dialog is
     * shown and true is returned; without a GUI the problem is only logged, and false lets the
     * reservation go on.
     */
    private static boolean verifyProfile(DeviceInfo device) {
        boolean notOK = true;
        try {
            notOK = CloudServerClient.getInstance().getSigningDataFor(device.getSerialNumber()) == null;
        } catch (Exception e) {
        } finally {
            if (notOK) {
                if (AppMode.isGuiMode()) {
                    new ErrorDialog().showError(Messages.getString("deviceReservation.NoProfile.text", new Object[0]),
                        Messages.getString("deviceReservation.NoProfile.title", new Object[0]));
                } else {
                    log.info(Messages.getString("deviceReservation.NoProfile.text", new Object[0]));
                    // without a GUI the reservation goes on
                    notOK = false;
                }
            }
        }
        return notOK;
    }

    private static boolean isIosVersionSupported(DeviceInfo device) {
        try {
            // Any version of 7.0 or higher counts. A version that cannot be compared throws and is
            // treated as supported, so the profile check still runs.
            return NumberUtils.isGreaterOrEqual(device.getOsVersion(), 7.0);
        } catch (Exception e) {
            log.warn("Could not verify ios version, will require provision profile anyway", e);
            return true;
        }
    }

    private static void showReservationDialog(RemoteDeviceInfo deviceInfo) {
        reservationDialog = new ReserveDeviceDialog(ApplicationController.getInstance().getFrame(), deviceInfo);
        // The dialog has a fixed size, is centred on the main frame and is toolkit-modal, so
        // setVisible returns only after the user closes it.
        reservationDialog.setSize(500, 150);
        reservationDialog.setLocationRelativeTo(ApplicationController.getInstance().getFrame());
        reservationDialog.setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);
        reservationDialog.setVisible(true);
    }

    /**
     * Asks the user how to release, then releases. When cleanup is mandatory the choices are
     * release with cleanup or do nothing; when it is optional the user may also release without
     * cleanup. Any other answer, such as closing the window, cancels.
     */
    public static void releaseWithConfirmation(RemoteDeviceInfo remoteDevInfo, ProgressDialog progressDialog) {
        boolean release = true;
        boolean needCleanup = false;
        if (!CloudServerSettings.cleanupOptional) {
            int answ = showReleaseConfirmation(remoteDevInfo);
            // OK_OPTION and YES_OPTION share the value 0, so a Yes in the YES_NO confirmation
            // passes this check.
            if (JOptionPane.OK_OPTION == answ) {
                needCleanup = true;
            } else {
                release = false;
            }
        } else {
            int answ = showReleaseOptions(remoteDevInfo);
            // YES_OPTION is 0 and NO_OPTION is 1, matching the first two entries of the options
            // array. Cancel or closing the window falls through to no release.
            if (answ == JOptionPane.YES_OPTION) {
                needCleanup = true;
            } else if (answ == JOptionPane.NO_OPTION) {
                needCleanup = false;
            } else {
                release = false;
            }
        }
        if (release) {
            // The progress bar starts only when a release really goes ahead.
            RemoteDevicePanel.startProgressBar(progressDialog);
            releaseDevice(remoteDevInfo, needCleanup);
        }
    }

    private static String getDeviceDisplayName(RemoteDeviceInfo remoteDevInfo) {
        // Fall back to the description when the name is just the device id
        String name = remoteDevInfo.getDeviceName();
        // The device name must be non-null, since equals is called on it.
        if (name.equals(remoteDevInfo.getDeviceId())) {
            name = remoteDevInfo.getCloudDeviceData().getDescription();
        } 
        return name;
    }

    private static void releaseDevice(RemoteDeviceInfo remoteDevInfo, boolean doCleanup) {
        try {
            log.debug("Release device " + remoteDevInfo);
            // The third argument is always false here. Failures are logged and shown with the
            // exception message, and are not rethrown.
            CloudServerClient.getInstance().releaseDevice(remoteDevInfo, doCleanup, false);
        } catch (Exception e) {
            log.error("Failure. Could not release the device.", e);
            new ErrorDialog().showError(e.getMessage(), Messages.getString("remoteDevice.ReleaseDevice.tooltip"));
        }
    }

    /**
     * Builds a three-button dialog whose default is Yes; releaseWithConfirmation reads the
     * returned answer.
     */
    private static int showReleaseOptions(RemoteDeviceInfo remoteDevInfo) {
        String[] options = new String[] { "Yes", "Release without cleanup", "Cancel" };
        String msg = Messages.getString("remoteDevicesList.Dialog.message4", //$NON-NLS-1$
                new Object[] { getDeviceDisplayName(remoteDevInfo) });
        String title = Messages.getString("confirmation.Dialog.title", new Object[0]);
        int answ = ErrorDialog.showOptions(msg, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, "Yes");
        return answ;
    }
    
    /**
     * Yes/No confirmation used when cleanup cannot be skipped; a Yes means release with cleanup.
     */
    private static int showReleaseConfirmation(RemoteDeviceInfo remoteDevInfo) {
        String msg = Messages.getString("licenceCheck.Dialog.message4", //$NON-NLS-1$
                new Object[] { getDeviceDisplayName(remoteDevInfo) });
        String title = Messages.getString("confirmation.Dialog.title", new Object[0]);
        int answ = ErrorDialog.showConfirm(msg, title, JOptionPane.YES_NO_OPTION);
        return answ;
    }

    /**
     * Puts the server's own message inside the localized reservation-failure text, then logs it.
     */
    private static void showRuntimeError(CloudServerRuntimeException e) {
        String msg = Messages
                .getString(
                        "licenceCheck.Dialog.message3", //$NON-NLS-1$
                        new Object[] { e
                                .getMessage() });
        String title = Messages
                .getString("remoteDevice.ReserveDevice.tooltip", new Object[0]); //$NON-NLS-1$
        new ErrorDialog().showError(msg, title);
        log.error("Failure. Cannot reserve the device. "
                + e.getMessage());
    }

    /**
     * Fills the message with the requested window, the user holding the overlapping booking and
     * that booking's window, with each date formatted for display.
     */
    private static void showOverlapError(ReservationTimeOverlappingException e) {
        String msg = Messages
                .getString(
                        "licenceCheck.Dialog.message2", //$NON-NLS-1$
                        new Object[] {
                                DateFormats.formatDateForDisplay(e.getMyStartDateTime()),
                                DateFormats.formatDateForDisplay(e.getMyEndDateTime()),
                                e.getOverlapUsername(),
                                DateFormats.formatDateForDisplay(e
                                        .getOverlapStartDateTime()),
                                DateFormats.formatDateForDisplay(e
                                        .getOverlapEndDateTime()) });
        String title = Messages
                .getString("remoteDevice.ReserveDevice.tooltip", new Object[0]); //$NON-NLS-1$
        new ErrorDialog().showError(msg, title);
        log.error("Failure. Cannot reserve the device. "
                + e.getMessage());
    }

    /**
     * Takes the same arguments as the overlap message plus the maximum cleanup time in minutes.
     */
    private static void showCleanupOverlapError(CleanupPeriodOverlappingException e) {
        String msg = Messages
                .getString(
                        "licenceCheck.Dialog.overappingCleanupPeriod", //$NON-NLS-1$
                        new Object[] {
                                DateFormats.formatDateForDisplay(e.getMyStartDateTime()),
                                DateFormats.formatDateForDisplay(e.getMyEndDateTime()),
                                e.getOverlapUsername(),
                                DateFormats.formatDateForDisplay(e
                                        .getOverlapStartDateTime()),
                                DateFormats.formatDateForDisplay(e
                                        .getOverlapEndDateTime()),
                                e.getMaxDeviceCleanupTimeInMinutes() });
        String title = Messages
                .getString("remoteDevice.ReserveDevice.tooltip", new Object[0]); //$NON-NLS-1$
        new ErrorDialog().showError(msg, title);
        log.error("Failure. Cannot reserve the device. "
                + e.getMessage());
    }
    
    /**
     * Uses the same message key as showRuntimeError, so both show the exception text in one
     * template.
     */
    private static void showNotEnoughTokensError(NotEnoughTokensException e) {
        String msg = Messages
                .getString(
                        "licenceCheck.Dialog.message3", //$NON-NLS-1$
                        new Object[] { e
                                .getMessage() });
        String title = Messages
                .getString("remoteDevice.ReserveDevice.tooltip", new Object[0]); //$NON-NLS-1$
        new ErrorDialog().showError(msg, title);
        log.error("Failure. Cannot reserve the device. "
                + e.getMessage());
    }
    
    /**
     * The dialog shows only the device name; the exception text goes to the log.
     */
    private static void showReserveFailure(String deviceName, Exception e) {
        String msg = Messages.getString("licenceCheck.Dialog.message10", new Object[] { deviceName });  //$NON-NLS-1$
        String title = Messages.getString("remoteDevice.ReserveDevice.tooltip", new Object[0]);  //$NON-NLS-1$
        new ErrorDialog().showError(msg, title);
        log.error( "Failure. Cannot reserve the device. " + e.getMessage() );
    }

    private static void showMaxTimeError(MaxReservationTimeExceededException e) {
        String msg;
        CloudServerInfo serverInfo = CloudServerInfo.getInstance();
        // The limit is reported in hours for server versions in the 0.0 to 11.4 range and in
        // minutes for any other version, each with its own message key.
        if (VersionRange.contains(serverInfo.getServerVersion(), "0.0", "11.4")) { // server versions up to 11.4 - hours
            msg = Messages
                .getString(
                        "licenceCheck.Dialog.message1", //$NON-NLS-1$
                        new Object[] {
                                DateFormats.formatDateForDisplay(e
                                        .getReservationStartDateTime()),
                                DateFormats.formatDateForDisplay(e
                                        .getReservationEndDateTime()),
                                e.getMaxReservationTimeInHours() });
        } else { // newer servers - minutes
            msg = Messages
                    .getString(
                            "licenceCheck.Dialog.message12", //$NON-NLS-1$
                            new Object[] {
                                    DateFormats.formatDateForDisplay(e
                                            .getReservationStartDateTime()),
                                    DateFormats.formatDateForDisplay(e
                                            .getReservationEndDateTime()),
                                    e.getMaxReservationTimeInMinutes() });
        }
        String title = Messages
            .getString("remoteDevice.ReserveDevice.tooltip", new Object[0]); //$NON-NLS-1$
        new ErrorDialog().showError(msg, title);
        log.error("Failure. Cannot reserve the device. "
                + e.getMessage());
    }

    /**
     * Unlike the other helpers, the title is built directly rather than taken from the message
     * bundle.
     */
    private static void showReserveFailureMessage(String deviceName, String message) {
        String title = "Failed to reserve device: " + deviceName;     
        new ErrorDialog().showError(message, title);
        log.error( "Failure. Cannot reserve the device." + message );
    }
}
