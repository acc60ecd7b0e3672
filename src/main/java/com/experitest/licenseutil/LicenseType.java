package com.experitest.licenseutil;

/**
 * How the program gets its licence. The name is stored in the CURRENT_LICENSE setting.
 */
public enum LicenseType {
    NO_LICENSE, FLOATING, SEAT, CLOUD, TRIAL
}
