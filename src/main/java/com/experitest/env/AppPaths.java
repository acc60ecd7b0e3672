package com.experitest.env;

import java.io.File;

/**
 * Where the program keeps its runtime data (settings, licence, logs): a folder named after the
 * product under the user's home, or the folder the system property "talberen.data.dir" names.
 */
public class AppPaths {
    private static String product = "seetest";

    public static void setProduct(String productName) {
        product = productName;
    }

    public static File getDataDirectory() {
        File dir = new File(System.getProperty("talberen.data.dir", System.getProperty("user.home") + File.separator + "." + product));
        dir.mkdirs();
        return dir;
    }
}
