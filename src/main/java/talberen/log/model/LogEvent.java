/*
 * One reported event as EventLogger builds it: the source with spaces turned to underscores, the
 * unescaped message, the creation time and the severity, all read back when filtering and
 * formatting the line.
 */
package talberen.log.model;

import com.experitest.utils.LogLevel;

import java.util.Calendar;

public class LogEvent {
	private String message;
	private String source;
	private Calendar timestamp;
	private LogLevel severity;

	public Calendar getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Calendar timestamp) {
		this.timestamp = timestamp;
	}

	public LogLevel getSeverity() {
		return severity;
	}

	public void setSeverity(LogLevel severity) {
		this.severity = severity;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}
}
