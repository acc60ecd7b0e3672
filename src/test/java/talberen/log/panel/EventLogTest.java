/*
 * Sends events through the shared LogViewController into one LogView built on the event thread,
 * then reads the view's text pane to check formatting, colour, severity filtering, clearing, and
 * settings saved and loaded again. The controller is one instance used by every test, so each test
 * calls configure first; that replaces the whole configuration and empties the panel. The document
 * is read only after an empty invokeAndWait, which lets appends already queued on the event thread
 * finish first.
 */
package talberen.log.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.experitest.talberen.model.Settings;
import com.experitest.utils.LogLevel;

import talberen.log.model.LogConfigurationData;
import talberen.log.model.LogReporter;
import talberen.log.service.EventLogger;
import talberen.log.service.LogConfigStore;
import talberen.log.view.LogViewController;

import java.awt.Color;

import javax.swing.SwingUtilities;
import javax.swing.text.Document;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Events reported through LogViewController, as the program reports them, into a LogView.
 */
public class EventLogTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	static LogView view;
	static final LogViewController LOG = LogViewController.INSTANCE;

	@BeforeClass
	public static void setUp() throws Exception {
		System.setProperty("talberen.data.dir", tmp.getRoot().getPath());
		Settings.init("test");
		SwingUtilities.invokeAndWait(() -> view = new LogView());
	}

	/**
	 * The flags are, in order: show time, show source, show severity, then the general severity.
	 * The configuration the controller now holds is returned so callers can change its reporters
	 * in place.
	 */
	static LogConfigurationData configure(boolean time, boolean source, boolean severity, LogLevel general) {
		LOG.setLogConfigure(new LogConfigurationData(time, source, severity, general));
		LOG.cleanPanelArea();
		return LOG.getLogConfigurationData();
	}

	static String shown() throws Exception {
		// The empty task returns only after every earlier event-thread task, including pending
		// appends, has run.
		SwingUtilities.invokeAndWait(() -> { });
		Document doc = view.textPane.getDocument();
		return doc.getText(0, doc.getLength());
	}

	static Color colourAt(int pos) {
		// Reads the foreground colour of the character run at the given offset in the styled
		// document.
		return StyleConstants.getForeground(((StyledDocument) view.textPane.getDocument()).getCharacterElement(pos).getAttributes());
	}

	@Test
	public void eventsAreFormattedColouredAndUnknownSourcesRegistered() throws Exception {
		configure(false, true, true, LogLevel.Info);
		LOG.reportEvent("Script Runner", "caf\\u00e9", LogLevel.Info);
		LOG.reportEvent("Test_Executor", "boom", LogLevel.Error);
		String text = shown();
		assertEquals("Info\tScript_Runner\tcaf\u00e9\nError\tTest_Executor\tboom\n", text);
		assertEquals(Color.BLACK, colourAt(0));
		assertEquals(Color.RED, colourAt(text.indexOf("boom")));
		LogReporter added = LOG.getLogConfigurationData().getReporters().get("Script_Runner");
		assertEquals(LogLevel.Default, added.getSeverity());
		assertTrue(added.isEnabled());

		configure(true, false, false, LogLevel.Info);
		LOG.reportEvent("Test_Executor", "x", LogLevel.Info);
		// With only time shown, a line is hh:mm:ss, one more non-space token, a tab, then the
		// message.
		assertTrue(shown(), shown().matches("\\d\\d:\\d\\d:\\d\\d \\S+\tx\n"));
	}

	/**
	 * Reports Debug, Info and Error from reporter R with an empty message, showing only severity.
	 * Each passing line is "Level" plus tab plus newline, and each of these becomes "Level "
	 * before the final trim. For example, general Info with reporter Default gives "Info Error".
	 */
	static String passing(LogLevel general, LogLevel reporter, boolean enabled) throws Exception {
		LogConfigStore store = new LogConfigStore();
		store.putReporter("R", reporter, enabled);
		configure(false, false, true, general).setReporters(store.getLogConfigurationData().getReporters());
		for (LogLevel level : new LogLevel[] { LogLevel.Debug, LogLevel.Info, LogLevel.Error }) {
			LOG.reportEvent("R", "", level);
		}
		return shown().replace("\t\n", " ").trim();
	}

	@Test
	public void severityRules() throws Exception {
		assertEquals("Debug Info Error", passing(LogLevel.Debug, LogLevel.Default, true));
		assertEquals("Info Error", passing(LogLevel.Info, LogLevel.Default, true));
		assertEquals("Error", passing(LogLevel.Error, LogLevel.Default, true));
		// the reporter's own severity wins over the general one
		assertEquals("Error", passing(LogLevel.Debug, LogLevel.Error, true));
		assertEquals("Debug Info Error", passing(LogLevel.Error, LogLevel.Debug, true));
		// A Default general severity with a Default reporter lets nothing through, and a disabled
		// reporter shows nothing at any level.
		assertEquals("", passing(LogLevel.Default, LogLevel.Default, true));
		assertEquals("", passing(LogLevel.Debug, LogLevel.Debug, false));
	}

	@Test
	public void clearEmptiesThePanel() throws Exception {
		configure(false, false, false, LogLevel.Info);
		LOG.reportEvent("Test_Executor", "x", LogLevel.Info);
		assertEquals("x\n", shown());
		LOG.cleanPanelArea();
		assertEquals("", shown());
	}

	@Test
	public void settingsAreSavedAndReadBackOnLoad() throws Exception {
		// A new empty data folder, so loading yields the defaults: time shown, source and severity
		// hidden, general Info, and the single reporter Test_Executor.
		System.setProperty("talberen.data.dir", tmp.newFolder().getPath());
		Settings.init("test");
		EventLogger.INSTANCE.setLogConfigure(new LogConfigStore());
		EventLogger.INSTANCE.loadConfiguration();
		LogConfigurationData defaults = LOG.getLogConfigurationData();
		assertTrue(defaults.isShowTime() && !defaults.isShowSource() && !defaults.isShowSeverity());
		assertEquals(LogLevel.Info, defaults.getGeneralSeverity());
		assertEquals("[Test_Executor]", defaults.getReporters().keySet().toString());

		LogConfigurationData changed = configure(false, true, false, LogLevel.Error);
		LogConfigStore store = new LogConfigStore();
		store.putReporter("Device.A", LogLevel.Debug, false);
		changed.setReporters(store.getLogConfigurationData().getReporters());
		// The changed configuration, with reporter Device.A at Debug and disabled, is set through
		// the controller. Then Settings is initialised again and loaded, which proves the values
		// were written to the settings and read back.
		LOG.setLogConfigure(changed);

		Settings.init("test");
		EventLogger.INSTANCE.setLogConfigure(new LogConfigStore());
		EventLogger.INSTANCE.loadConfiguration();
		LogConfigurationData read = LOG.getLogConfigurationData();
		assertTrue(!read.isShowTime() && read.isShowSource() && !read.isShowSeverity());
		assertEquals(LogLevel.Error, read.getGeneralSeverity());
		assertEquals(LogLevel.Debug, read.getReporter(0).getSeverity());
		assertFalse(read.getReporters().get("Device.A").isEnabled());
	}

	@Test
	public void settingsDialogAppliesOnOkOnly() throws Exception {
		configure(false, false, false, LogLevel.Info);
		LOG.reportEvent("Test_Executor", "x", LogLevel.Info);
		SwingUtilities.invokeAndWait(() -> {
			// The first dialog is disposed without OK, so its source and reporter changes must not
			// apply. The second is confirmed with its default button, which applies the general
			// level Error and Debug for the first reporter. That reporter stays enabled, saves
			// Log.generalSeverity as "Error", and leaves the panel empty.
			LogSettingsDialog dialog = new LogSettingsDialog(null);
			dialog.sourceBox.setSelected(true);
			dialog.reportersTable.setValueAt(false, 0, 1);
			dialog.dispose();
			assertFalse(LOG.getLogConfigurationData().isShowSource());
			dialog = new LogSettingsDialog(null);
			dialog.generalBox.setSelectedItem(LogLevel.Error);
			dialog.reportersTable.setValueAt(LogLevel.Debug, 0, 2);
			dialog.getRootPane().getDefaultButton().doClick();
		});
		LogConfigurationData data = LOG.getLogConfigurationData();
		assertEquals(LogLevel.Error, data.getGeneralSeverity());
		assertEquals(LogLevel.Debug, data.getReporter(0).getSeverity());
		assertTrue(data.getReporter(0).isEnabled());
		assertEquals("Error", Settings.getInstance().getProperty("Log.generalSeverity"));
		assertEquals("", shown());
	}
}
