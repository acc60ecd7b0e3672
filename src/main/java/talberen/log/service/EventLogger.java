/*
 * Single entry point for log events: reportEvent builds a LogEvent, registers an unknown source as
 * a reporter, hands the event to every recorder, then filters by severity and sends a formatted
 * line to LogViewController. Display settings come from a LogConfigStore that is loaded from the
 * studio settings when the enum is initialised, with defaults used if loading throws.
 */
package talberen.log.service;

import com.experitest.utils.LogLevel;

import talberen.log.model.LogConfigurationData;
import talberen.log.model.LogEvent;
import talberen.log.view.LogViewController;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.apache.commons.lang3.text.translate.UnicodeUnescaper;
import org.apache.log4j.Logger;

public enum EventLogger {
    INSTANCE;

    private Logger _log = Logger.getLogger(EventLogger.class);
    private LogConfigStore logConfig;
    /**
     * 12-hour clock with an AM/PM marker, e.g. 03:15:07 PM.
     */
    private SimpleDateFormat dateFormatter = new SimpleDateFormat("hh:mm:ss a");
    /** Those that take every reported event, whatever the display shows. */
    private final List<Consumer<LogEvent>> recorders = new CopyOnWriteArrayList<Consumer<LogEvent>>();

    EventLogger() {
      logConfig = new LogConfigStore();
      loadConfiguration();
    }

    public void reportEvent(String source, String message, LogLevel severity) {
      String logMessage = "";
      boolean logEvent = false;

      LogEvent event = createNewEvent(source, message, severity);

      // Registering first means the getReporter lookups below never return null for this source.
      logConfig.addReporterIfAbsent(event.getSource(), LogLevel.Default, true);
      // Recorders get the event before any severity or enabled check; the copy-on-write list lets
      // them be added or removed while this loop runs.
      for (Consumer<LogEvent> recorder : recorders) {
        recorder.accept(event);
      }

      LogLevel reporterSeverity = logConfig.getReporter(event.getSource()).getSeverity();
      Color color = event.getSeverity() == LogLevel.Error ? Color.RED : Color.BLACK;

      // Example: a Default reporter with general severity Info shows Info and Error events and
      // drops Debug.
      if (reporterSeverity == LogLevel.Default) {
        reporterSeverity = logConfig.getGeneralSeverity();
      }

      switch (reporterSeverity) {
      case Debug:
        logEvent = true;
        break;
      case Info:
        if (event.getSeverity() == reporterSeverity || event.getSeverity() == LogLevel.Error) {
          logEvent = true;
        }
        break;

      case Error:
        if (event.getSeverity() == reporterSeverity) {
          logEvent = true;
        }
        break;
      // Reached when the general severity is itself Default or another level, so the event is not
      // displayed.
      default:
        _log.error("Failed to add event to EventLog");
        logEvent = false;
        break;
      }

      logMessage = buildLogMessage(logMessage, event);

      // A disabled reporter hides its events whatever their severity; errors are drawn red and all
      // others black.
      if (logEvent && logConfig.getReporter(event.getSource()).isEnabled()) {
        LogViewController.INSTANCE.addEvent(logMessage, color);
      }
    }

    /**
     * Appends tab-separated prefixes in a fixed order (time, severity, source), then the message
     * and a newline; with time and source on this gives "03:15:07 PM\tUI\thello\n".
     */
    String buildLogMessage(String logMessage, LogEvent event) {
      LogConfigurationData configure = EventLogger.INSTANCE.getLogConfigurationData();

      if (configure.isShowTime()) {
        logMessage = logMessage.concat(dateFormatter.format(event.getTimestamp().getTime()) + "\t");
      }
      if (configure.isShowSeverity()) {
        logMessage = logMessage.concat(event.getSeverity().name() + "\t");
      }
      if (configure.isShowSource()) {
        logMessage = logMessage.concat(event.getSource() + "\t");
      }

      logMessage = logMessage.concat(event.getMessage() + "\n");

      return logMessage;
    }

    private LogEvent createNewEvent(String source, String message, LogLevel severity) {
      LogEvent event = new LogEvent();
      event.setTimestamp(Calendar.getInstance());

      // Spaces in the source name are replaced with underscores
      event.setSource(source.replace(" ", "_"));

      event.setMessage(getTranslatedMsg(message));
      event.setSeverity(severity);
      return event;
    }

    private String getTranslatedMsg(String message) {
      try {
        return new UnicodeUnescaper().translate(message);
      } catch (Exception e) {
        _log.error("LogEvent: Failed to translate unicode msg", e);
      }
      return message;
    }

    /**
     * Replaces the configuration with the built-in defaults and adds one enabled Default reporter
     * for each EventType constant name.
     */
    protected void loadDefaultConfiguration() {
      logConfig.resetConfiguration();
      for (EventType eventType : EventType.values()) {
        logConfig.addReporterIfAbsent(eventType.name(), LogLevel.Default, true);
      }
    }

    public void loadConfiguration() {
      try {
        logConfig.loadConfiguration();
      } catch (Exception e) {
        loadDefaultConfiguration();
      }
    }

    /**
     * Swaps in a fresh store before reloading so reporters from the old configuration do not carry
     * over, then clears the view panel.
     */
    protected void updateConfig() {
      setLogConfigure(new LogConfigStore());
      try {
        logConfig.loadConfiguration();
      } catch (Exception e) {
        loadDefaultConfiguration();
      }
      LogViewController.INSTANCE.updateConfig();
    }

    /**
     * Copies the given values into the current store, which also writes them to the settings.
     */
    public void setLogConfigure(LogConfigurationData logConfigurationData) {
      logConfig.setLogConfigure(logConfigurationData);
    }

	public void setLogConfigure(LogConfigStore logConfig) {
		this.logConfig = logConfig;
	}

	public LogConfigurationData getLogConfigurationData() {
      return logConfig.getLogConfigurationData();
    }

	public void addRecorder(Consumer<LogEvent> recorder) {
		recorders.add(recorder);
	}

	public void removeRecorder(Consumer<LogEvent> recorder) {
		recorders.remove(recorder);
	}
}
