package com.experitest.talberen.model;

import com.experitest.env.AppPaths;

import java.io.File;

/**
 * The application's model.
 */
public class StudioModel {
    private static final StudioModel instance = new StudioModel();
    private Project project;

    public static StudioModel getInstance() {
        return instance;
    }

    public Settings getSettings() {
        return Settings.getInstance();
    }

    /**
     * The open project, kept in project.properties in the data folder.
     */
    public synchronized Project getProject() {
        if (project == null) {
            project = new Project(new File(AppPaths.getDataDirectory(), "project.properties"));
        }
        return project;
    }
}
