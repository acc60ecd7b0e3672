package com.experitest.talberen.model;

/**
 * Settings with a fixed name and a default value.
 */
public enum SettingKey {
    CURRENT_LICENSE("NO_LICENSE"),
    CLOUD_LICENSE_DEVELOPMENTS("1");

    private final String defaultValue;

    SettingKey(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getDefaultValue() {
        return defaultValue;
    }
}
