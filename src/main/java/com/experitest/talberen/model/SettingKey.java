package com.experitest.talberen.model;

/**
 * Settings with a fixed name and a default value.
 */
public enum SettingKey {
    CURRENT_LICENSE("NO_LICENSE"),
    CLOUD_LICENSE_DEVELOPMENTS("1"),
    /** Whether the device chosen for a script run is kept in the script ("true"/"false"). */
    SELECT_DEVICE_CHECKBOX("false");

    private final String defaultValue;

    SettingKey(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getDefaultValue() {
        return defaultValue;
    }
}
