package com.experitest.image;

/**
 * An application a script works on, registered under its name: a device.
 */
public interface ImageApplication {
}
