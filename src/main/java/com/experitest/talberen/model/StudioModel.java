package com.experitest.talberen.model;

import com.experitest.config.AppConfig;
import com.experitest.env.AppPaths;
import com.experitest.talberen.web.BrowserLauncher;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.apache.log4j.Logger;

/**
 * The application's model.
 */
public class StudioModel {
    private static Logger _log = Logger.getLogger(StudioModel.class);
    private static final StudioModel instance = new StudioModel();
    private Project project;
    /** Whether the report of a run opens when the run ends. */
    private boolean launchReport;
    private final Session session = new Session();

    public static StudioModel getInstance() {
        return instance;
    }

    public boolean isLaunchReport() {
        return launchReport;
    }

    public void setLaunchReport(boolean launchReport) {
        this.launchReport = launchReport;
    }

    public Session getSession() {
        return session;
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

    /**
     * The online help page of a topic, for a product code such as "SA"; the help site is the
     * property help.url.
     */
    public String getHelpLink(String topic, String product) {
        return AppConfig.getProperty("help.url") + "?product=" + product + "&topic=" + URLEncoder.encode(topic, StandardCharsets.UTF_8);
    }

    public void openHelpTopic(String topic, String product) {
        try {
            BrowserLauncher.openURL(getHelpLink(topic, product));
        } catch (Exception e) {
            _log.error("Failed to open help topic " + topic, e);
        }
    }

    /** Whether Comunit is on; kept in the settings. */
    public boolean isComunitEnabled() {
        return Boolean.parseBoolean(getSettings().getProperty("comunit.enabled"));
    }

    public void setComunitEnabled(boolean enabled) {
        getSettings().setProperty("comunit.enabled", String.valueOf(enabled));
    }

    /**
     * The port of the local device agent (property agent.port).
     */
    public int getAgentPort() {
        return Integer.parseInt(AppConfig.getProperty("agent.port"));
    }

    /**
     * The port of the local Appium server (property appium.port).
     */
    public int getAppiumPort() {
        return Integer.parseInt(AppConfig.getProperty("appium.port"));
    }

    public ReportSettings getReportSettings() {
        return new ReportSettings();
    }

    /**
     * True once the project is open (read from its file).
     */
    public synchronized boolean isProjectOpen() {
        return project != null;
    }
}
