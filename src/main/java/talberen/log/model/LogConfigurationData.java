/*
 * Holds the log display settings that EventLogger reads and LogConfigStore saves: three flags for
 * which prefixes go before each message, a fallback severity, and the reporters keyed by source
 * name in insertion order.
 */
package talberen.log.model;

import com.experitest.utils.LogLevel;

import java.util.LinkedHashMap;

public class LogConfigurationData {
	private boolean showTime;
	private boolean showSource;
	private boolean showSeverity;
	private LogLevel generalSeverity;
	private LinkedHashMap<String, LogReporter> reporters;

	/**
	 * Starts with an empty reporter map; the delegated call passes null, which is replaced
	 * straight after.
	 */
	public LogConfigurationData(boolean showTime, boolean showSource, boolean showSeverity, LogLevel generalSeverity) {
		this(showTime, showSource, showSeverity, generalSeverity, null);
		reporters = new LinkedHashMap<String, LogReporter>();
	}

	public LogConfigurationData(boolean showTime, boolean showSource, boolean showSeverity, LogLevel generalSeverity,
	                            LinkedHashMap<String, LogReporter> reporters) {
		super();
		this.showTime = showTime;
		this.showSource = showSource;
		this.showSeverity = showSeverity;
		this.generalSeverity = generalSeverity;
		this.reporters = reporters;
	}

	public boolean isShowTime() {
		return showTime;
	}

	public boolean isShowSource() {
		return showSource;
	}

	public boolean isShowSeverity() {
		return showSeverity;
	}

	public LogLevel getGeneralSeverity() {
		return generalSeverity;
	}

	/**
	 * Returns the live map, so a caller that adds to it changes this configuration.
	 */
	public LinkedHashMap<String, LogReporter> getReporters() {
		return reporters;
	}

	/**
	 * Copies the values to an array in insertion order and indexes it, so ordinal 0 is the first
	 * reporter added; an ordinal outside the size throws ArrayIndexOutOfBoundsException.
	 */
	public LogReporter getReporter(int ordinal) {
		return reporters.values().toArray(new LogReporter[] { })[ordinal];
	}

	public void setShowSource(boolean showSource) {
		this.showSource = showSource;
	}

	public void setShowSeverity(boolean showSeverity) {
		this.showSeverity = showSeverity;
	}

	public void setGeneralSeverity(LogLevel generalSeverity) {
		this.generalSeverity = generalSeverity;
	}

	public void setShowTime(boolean showTime) {
		this.showTime = showTime;
	}

	public void setReporters(LinkedHashMap<String, LogReporter> reporters) {
		this.reporters = reporters;
	}
}
