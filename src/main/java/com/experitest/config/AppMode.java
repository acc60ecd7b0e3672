package com.experitest.config;

/**
 * How the program was started.
 */
public class AppMode {
    /** True when a tool runs on its own, without the main window (the licence wizard's own start). */
    public static boolean standalone;
}
