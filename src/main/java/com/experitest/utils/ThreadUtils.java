package com.experitest.utils;

public class ThreadUtils {

    /**
     * Sleeps without a checked exception; an interrupt ends the sleep and stays set.
     */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
