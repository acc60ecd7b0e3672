package com.experitest.config;

import java.awt.GraphicsEnvironment;

/**
 * How the program was started.
 */
public class AppMode {
    /** True when a tool runs on its own, without the main window (the licence wizard's own start). */
    public static boolean standalone;

    /**
     * True when the program can show windows to the user.
     */
    public static boolean isGuiMode() {
        return !GraphicsEnvironment.isHeadless();
    }
}
