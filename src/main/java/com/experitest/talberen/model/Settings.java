/*
 * Keeps the user's settings in one Properties object, loaded once from settings.properties in the
 * data folder and rewritten whole by each setProperty. init chooses the data folder and replaces
 * the shared instance. getInstance falls back to init("seetest") when init was never called, so a
 * product with another name must call init first. The typed getValue gives the key's default when
 * the setting is absent.
 */
package com.experitest.talberen.model;

import com.experitest.env.AppPaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * The user's persistent settings, kept in settings.properties in the data folder and saved on
 * every change.
 */
public class Settings {
    private static Logger _log = Logger.getLogger(Settings.class);
    private static Settings instance;
    private final Properties properties = new Properties();
    private final File file;

    private Settings(File file) {
        this.file = file;
        // A missing file or a failed read leaves the settings empty, so every typed key then reads
        // as its default.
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

    public static synchronized Settings getInstance() {
        if (instance == null) {
            init("seetest");
        }
        return instance;
    }

    public String getValue(SettingKey key) {
        return properties.getProperty(key.name(), key.getDefaultValue());
    }

    public void setValue(SettingKey key, String value) {
        setProperty(key.name(), value);
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    public synchronized void setProperty(String key, String value) {
        // The value is set before the write, so if saving fails it still holds in memory for this
        // run only.
        properties.setProperty(key, value);
        try (OutputStream out = new FileOutputStream(file)) {
            properties.store(out, null);
        } catch (IOException e) {
            _log.error("Failed to save " + file, e);
        }
    }

    public Properties getProperties() {
        return properties;
    }
}
