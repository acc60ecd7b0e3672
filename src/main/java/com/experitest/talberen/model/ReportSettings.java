package com.experitest.talberen.model;

import com.experitest.env.AppPaths;

import java.io.File;

/**
 * Where the reports of test runs go: the folder reports in the data folder.
 */
public class ReportSettings {
    public File getDirectory() {
        return new File(AppPaths.getDataDirectory(), "reports");
    }
}
