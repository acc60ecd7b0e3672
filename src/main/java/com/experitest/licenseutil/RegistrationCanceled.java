package com.experitest.licenseutil;

/**
 * The user closed the registration form without registering.
 */
public class RegistrationCanceled extends Exception {
    public RegistrationCanceled() {
        super("Registration canceled");
    }
}
