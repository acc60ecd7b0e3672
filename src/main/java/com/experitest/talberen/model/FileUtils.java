package com.experitest.talberen.model;

/**
 * File name rules.
 */
public class FileUtils {
    /**
     * True for a path from the root on any system: /apps/a.apk, \\server\a.apk or C:\apps\a.apk.
     */
    public static boolean isAbsolutePath(String path) {
        return path.startsWith("/") || path.startsWith("\\") || path.matches("[A-Za-z]:[\\\\/].*");
    }
}
