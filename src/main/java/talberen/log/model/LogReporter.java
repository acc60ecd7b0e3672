/*
 * Per-source display setting; a new reporter is enabled with severity Default, which EventLogger
 * takes to mean that the configuration's general severity applies.
 */
package talberen.log.model;

import com.experitest.utils.LogLevel;

public class LogReporter {
	private String name = "";
	private LogLevel severity = LogLevel.Default;
	private boolean enabled = true;

	public LogLevel getSeverity() {
		return severity;
	}

	public void setSeverity(LogLevel severity) {
		this.severity = severity;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

}
