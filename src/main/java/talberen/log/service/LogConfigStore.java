/*
 * Keeps the live LogConfigurationData and moves it to and from the studio settings under keys
 * starting with "Log.". loadConfiguration reads the flags, the reporters and the general severity;
 * saveConfiguration writes them back and runs on every setLogConfigure. A reporter added through
 * addReporterIfAbsent keeps its first values, while putReporter overwrites.
 */
package talberen.log.service;

import com.experitest.talberen.model.StudioModel;
import com.experitest.utils.LogLevel;

import talberen.log.model.LogConfigurationData;
import talberen.log.model.LogReporter;

public class LogConfigStore {
  /**
   * Defaults: time shown, source and severity hidden, general severity Info.
   */
  LogConfigurationData logConfigurationData = new LogConfigurationData(true, false, false, LogLevel.Info);

  public void addReporterIfAbsent(String reporter, LogLevel severity, boolean status) {
    if (!logConfigurationData.getReporters().containsKey(reporter)) {
      putReporter(reporter, severity, status);
    }
  }

  public void addReporter(LogReporter reporter) {
    addReporterIfAbsent(reporter.getName(), reporter.getSeverity(), reporter.isEnabled());
  }

  public void putReporter(String reporter, LogLevel severity, boolean status) {
    LogReporter rep = new LogReporter();
    rep.setName(reporter);
    rep.setSeverity(severity);
    rep.setEnabled(status);
    logConfigurationData.getReporters().put(reporter, rep);
  }

  /**
   * Writes one key per flag, a comma-joined name list with a trailing comma (e.g. "UI,Net,"), and
   * for each reporter a status key and a severity key such as Log.reporters.UI.status.
   */
  public void saveConfiguration() {
    StudioModel.getInstance().getSettings().setProperty("Log.timeCB", Boolean.toString(logConfigurationData.isShowTime()));
    StudioModel.getInstance().getSettings().setProperty("Log.sourceCB", Boolean.toString(logConfigurationData.isShowSource()));
    StudioModel.getInstance().getSettings().setProperty("Log.severityCB", Boolean.toString(logConfigurationData.isShowSeverity()));
    StringBuffer reporters = new StringBuffer();
    for (LogReporter r : logConfigurationData.getReporters().values()) {
      reporters.append(r.getName());
      reporters.append(",");
    }
    StudioModel.getInstance().getSettings().setProperty("Log.reporters", reporters.toString());
    for (LogReporter r : logConfigurationData.getReporters().values()) {
      StudioModel.getInstance().getSettings().setProperty("Log.reporters." + r.getName() + ".status", Boolean.toString(r.isEnabled()));
      StudioModel.getInstance().getSettings().setProperty("Log.reporters." + r.getName() + ".severity", r.getSeverity().name());
    }
    StudioModel.getInstance().getSettings().setProperty("Log.generalSeverity", logConfigurationData.getGeneralSeverity().name());
  }

  public void loadConfiguration() {
    try {
      // A missing key parses as false.
      logConfigurationData.setShowTime(Boolean.parseBoolean(StudioModel.getInstance().getSettings().getProperty("Log.timeCB")));
      logConfigurationData.setShowSeverity(Boolean.parseBoolean(StudioModel.getInstance().getSettings().getProperty("Log.severityCB")));
      logConfigurationData.setShowSource(Boolean.parseBoolean(StudioModel.getInstance().getSettings().getProperty("Log.sourceCB")));
      for (Object o : StudioModel.getInstance().getSettings().getProperties().keySet()) {
        String p = String.valueOf(o);
        // Reporter names are taken from keys of the form "Log.reporters.<name>.status"
        if (p.startsWith("Log.reporters.") && p.endsWith(".status")) {
          LogReporter r = new LogReporter();
          // Example: "Log.reporters.UI.status" loses its 14-character prefix and 7-character
          // suffix, giving "UI".
          r.setName(p.substring(("Log.reporters.").length(), p.length() - (".status").length()));
          r.setEnabled(Boolean.parseBoolean(StudioModel.getInstance().getSettings().getProperty("Log.reporters." + r.getName() + ".status")));
          // valueOf throws when the severity key is missing or names no LogLevel constant, which
          // ends the load with the earlier settings already applied.
          r.setSeverity(LogLevel.valueOf(StudioModel.getInstance().getSettings().getProperty("Log.reporters." + r.getName() + ".severity")));
          // Reporters already in the map keep their current values, because addReporter skips
          // names that exist.
          addReporter(r);
        }
      }
      // Read last, so a missing general severity fails the load after the flags and reporters are
      // in place; EventLogger then falls back to defaults.
      logConfigurationData.setGeneralSeverity(LogLevel.valueOf(readSetting("Log.generalSeverity")));
    } catch (Exception e) {
      throw e;
    }
  }

  public String readSetting(String key) {
    return StudioModel.getInstance().getSettings().getProperty(key);
  }

  public LogConfigurationData getLogConfigurationData() {
    return logConfigurationData;
  }

  /**
   * Replaces the object, so a LogConfigurationData fetched before this call no longer reflects the
   * store.
   */
  public void resetConfiguration() {
    logConfigurationData = new LogConfigurationData(true, false, false, LogLevel.Info);
  }

  /**
   * Copies the flags and severity but takes the caller's reporter map itself, then saves to the
   * settings.
   */
  public void setLogConfigure(LogConfigurationData logConfigurationData) {
    this.logConfigurationData.setShowTime(logConfigurationData.isShowTime());
    this.logConfigurationData.setShowSource(logConfigurationData.isShowSource());
    this.logConfigurationData.setShowSeverity(logConfigurationData.isShowSeverity());
    this.logConfigurationData.setGeneralSeverity(logConfigurationData.getGeneralSeverity());
    this.logConfigurationData.setReporters(logConfigurationData.getReporters());
    saveConfiguration();
  }

  /**
   * Returns null for an unknown source.
   */
  public LogReporter getReporter(String source) {
    return logConfigurationData.getReporters().get(source);
  }

  public LogLevel getGeneralSeverity() {
    return this.logConfigurationData.getGeneralSeverity();
  }
}
