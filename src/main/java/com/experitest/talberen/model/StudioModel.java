package com.experitest.talberen.model;

/**
 * The application's model.
 */
public class StudioModel {
    private static final StudioModel instance = new StudioModel();

    public static StudioModel getInstance() {
        return instance;
    }

    public Settings getSettings() {
        return Settings.getInstance();
    }
}
