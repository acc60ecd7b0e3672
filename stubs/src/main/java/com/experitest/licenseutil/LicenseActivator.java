package com.experitest.licenseutil;

import com.experitest.config.AppMode;
import com.experitest.utils.Holder;
import com.experitest.utils.Messages;

import talberen.actions.ActivationDialog;
import talberen.app.controller.ApplicationController;

import java.io.File;

import javax.swing.SwingUtilities;

/**
 * Stands for the node-locked licence activation runtime. It takes an activation file (.v2c) and
 * has the user register on the activation form; then it refuses, since no activation service can
 * be reached from here, and so it never writes the licence file.
 */
public class LicenseActivator {
    private static final LicenseActivator instance = new LicenseActivator();
    private static File licenseFile;

    public static void setLicenseFile(File target) {
        licenseFile = target;
    }

    public static LicenseActivator getInstance() {
        return instance;
    }

    public void activate(File source) throws RegistrationCanceled, Exception {
        if (!source.isFile() || source.length() == 0) {
            throw new Exception(Messages.getString("license.activation.badFile", source.getName()));
        }
        Holder<Boolean> registered = new Holder<>();
        SwingUtilities.invokeAndWait(() -> {
            ActivationDialog form = new ActivationDialog(AppMode.standalone ? null : ApplicationController.getInstance().getFrame(), true);
            form.setAlwaysOnTop(AppMode.standalone);
            form.setVisible(true);
            registered.set(form.isApproved);
        });
        if (!registered.get()) {
            throw new RegistrationCanceled();
        }
        throw new Exception(Messages.getString("license.activation.refused", source.getName()));
    }
}
