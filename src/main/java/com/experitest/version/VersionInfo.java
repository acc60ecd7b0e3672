/*
 * Gives the product version as AppConfig reports it.
 */
package com.experitest.version;

import com.experitest.config.AppConfig;

public class VersionInfo {

    public static String getVersion() {
        return AppConfig.getVersion();
    }
}
