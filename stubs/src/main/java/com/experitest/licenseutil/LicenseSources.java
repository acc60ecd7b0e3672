package com.experitest.licenseutil;

import com.experitest.utils.Messages;

import java.io.File;
import java.util.Properties;

/**
 * Stands for the licence sources outside the program: the floating-licence server, the
 * node-locked licence runtime and the evaluation (trial) activation service. None of them can be
 * reached from here, so each refuses and says why; none ever grants a licence.
 */
class LicenseSources {

    static Properties floating(String host) throws Exception {
        if (host == null || host.trim().isEmpty()) {
            throw new Exception(Messages.getString("license.floating.noHost"));
        }
        throw new Exception(Messages.getString("license.floating.refused", host));
    }

    static Properties nodeLocked(File licenseFile) throws Exception {
        throw new Exception(Messages.getString(licenseFile.isFile() ? "license.seat.refused" : "license.seat.missing", licenseFile.getPath()));
    }

    static Properties trial() throws Exception {
        throw new Exception(Messages.getString("license.trial.refused"));
    }
}
