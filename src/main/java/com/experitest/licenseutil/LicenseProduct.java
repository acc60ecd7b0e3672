package com.experitest.licenseutil;

/**
 * The device platforms a licence can cover.
 */
public enum LicenseProduct {
    ANDROID, IPHONE
}
