package com.experitest.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.PropertyConfigurator;

/**
 * The program's own properties: the log4j configuration and the version, from app.properties.
 * A key that the file does not hold is read from the system properties.
 */
public class AppConfig {
    private static final Properties properties = new Properties();

    static {
        try (InputStream in = AppConfig.class.getResourceAsStream("/app.properties")) {
            properties.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read app.properties", e);
        }
        PropertyConfigurator.configure(properties);
    }

    public static String getProperty(String key) {
        return properties.getProperty(key, System.getProperty(key));
    }

    /**
     * A changed log4j key is applied to log4j at once.
     */
    public static synchronized void setProperty(String key, String value) {
        properties.setProperty(key, value);
        if (key.startsWith("log4j.")) {
            PropertyConfigurator.configure(properties);
        }
    }

    public static String getVersion() {
        return properties.getProperty("version");
    }
}
