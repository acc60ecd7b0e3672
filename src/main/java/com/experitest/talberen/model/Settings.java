package com.experitest.talberen.model;

import com.experitest.env.AppPaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * The user's persistent settings, kept in settings.properties in the data folder.
 */
public class Settings {
    private static Logger _log = Logger.getLogger(Settings.class);
    private static Settings instance;
    private final Properties properties = new Properties();
    private final File file;

    private Settings(File file) {
        this.file = file;
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (IOException e) {
                _log.error("Failed to read " + file, e);
            }
        }
    }

    /**
     * Chooses the data folder after the product name and loads its settings.
     */
    public static synchronized void init(String productName) {
        AppPaths.setProduct(productName);
        instance = new Settings(new File(AppPaths.getDataDirectory(), "settings.properties"));
    }
}
