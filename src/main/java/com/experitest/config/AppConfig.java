package com.experitest.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.PropertyConfigurator;

/**
 * The program's own properties: the log4j configuration (log4j.properties, which log4j reads on
 * its own at its first use; loading it here leaves log4j as it is) and the others, such as the version (app.properties).
 * A key that the file does not hold is read from the system properties.
 */
public class AppConfig {
    private static final Properties properties = new Properties();
    /** Leaves the iOS device and simulator entries out of the add-device menu. */
    public static boolean iosDisabled;

    static {
        for (String name : new String[]{"/log4j.properties", "/app.properties"}) {
            try (InputStream in = AppConfig.class.getResourceAsStream(name)) {
                properties.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read " + name, e);
            }
        }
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
