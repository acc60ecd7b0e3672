/*
 * Thin bridge between the log panel and EventLogger: panel calls go to the LogView set through
 * setLogView, and configuration calls go to EventLogger.
 */
package talberen.log.view;

import com.experitest.utils.LogLevel;

import talberen.log.model.LogConfigurationData;
import talberen.log.panel.LogView;
import talberen.log.service.EventLogger;

import java.awt.Color;

public enum LogViewController {  INSTANCE;
	private LogView logView;
	  
	public void updateConfig( ) {
		cleanPanelArea();
	}
	
	/**
	 * setLogView must have been called first, or this and the other panel calls fail with a
	 * NullPointerException.
	 */
	public void addEvent(String line, Color color) {
		logView.addEvent(line, color);
	}
	
	/**
	 * EventLogger filters the event and may call back addEvent on this same instance.
	 */
	public void reportEvent(String source, String message, LogLevel severity){
		EventLogger.INSTANCE.reportEvent(source, message, severity);
	}
	
	public void cleanPanelArea() {
		logView.cleanLogPanelArea();
	}

	public LogConfigurationData getLogConfigurationData() {
		return EventLogger.INSTANCE.getLogConfigurationData();
	}

	public void setLogConfigure(LogConfigurationData logConfigurationData) {
		EventLogger.INSTANCE.setLogConfigure(logConfigurationData);
	}

	public void setLogView(LogView logView) {
		this.logView = logView;
	}

	public boolean isAutoScroll() {
		return logView.isAutoScroll();
	}
}
