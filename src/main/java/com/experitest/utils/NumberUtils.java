package com.experitest.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads numbers from text.
 */
public class NumberUtils {
    private static final Pattern VERSION = Pattern.compile("^\\d+(\\.\\d+)?");

    /**
     * True when the major.minor part of the version ("14.4.1" gives 14.4) is at least the value;
     * throws NumberFormatException when the version does not start with a number.
     */
    public static boolean isGreaterOrEqual(String version, double value) {
        Matcher m = VERSION.matcher(String.valueOf(version));
        if (!m.find()) {
            throw new NumberFormatException("Not a version: " + version);
        }
        return Double.parseDouble(m.group()) >= value;
    }
}
