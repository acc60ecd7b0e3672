/*
 * Runs the script view's steps and checks the outcome in the dialogs, the per-row results, the
 * HTML report and the event log. setUp reuses ScriptViewTest to open the view and add steps, adds
 * two named devices, and hooks a listener that records executor events into heard. The tests run
 * in name order and depend on each other: the first starts the agent, the second remembers the
 * device that the third then uses without asking, and d_rules calls the executor directly. heard
 * is cleared at the start of each run, so it always holds the latest run only.
 */
package talberen.scriptbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.experitest.device.ManagedDevice;
import com.experitest.device.manager.DeviceManager;
import com.experitest.image.agent.AgentController;
import com.experitest.talberen.command.Command;
import com.experitest.talberen.model.SettingKey;
import com.experitest.talberen.model.Settings;
import com.experitest.talberen.model.StudioModel;
import com.experitest.talberen.script.CommandFactory;
import com.experitest.talberen.script.ExecutionListener;

import talberen.Gui;
import talberen.app.controller.ApplicationController;
import talberen.log.panel.LogView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Script runs from the script view of the main window, built behind the licence check, on two
 * devices of the stand-in data through the agent stand-in: the device choice, the marks, the
 * report, the failed step's file in the event log, Run Selected, pause, resume and stop; then the
 * rules the runs rest on, through the executor itself.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScriptRunTest {
	static ScriptView view;
	/**
	 * The executor singleton; the view runs scripts through it and d_rules calls it directly.
	 */
	static final ScriptExecutor executor = ScriptExecutor.getInstance();
	/** What the executor's listeners heard, in order. */
	static final List<String> heard = Collections.synchronizedList(new ArrayList<>());

	@BeforeClass
	public static void setUp() throws Exception {
		System.setProperty("talberen.data.dir", Files.createTempDirectory("run").toString());
		view = ScriptViewTest.openScriptView();
		DeviceManager manager = DeviceManager.getInstance();
		for (String name : new String[] { "Phone", "Tablet" }) {
			// The index is the number of devices managed so far, taken from the list returned with
			// the true flag; the device found there is renamed and added.
			ManagedDevice device = (ManagedDevice) manager.getDevices(true).get(manager.getDevices().size());
			device.setName(name);
			manager.addDevice(device);
		}
		ScriptViewTest.addStep("click", null, "text=OK");
		ScriptViewTest.addStep("isElementFound", null, "text=Missing");
		ScriptViewTest.addStep("click", null, "text=Missing");
		ScriptViewTest.addStep("sleep", "2000");
		ScriptViewTest.addStep("getText");
		// Column 0 is the enable flag; row 3 is the sleep step, which is now disabled.
		SwingUtilities.invokeAndWait(() -> view.table.setValueAt(false, 3, 0));
		executor.addListener(new ExecutionListener() {
			public void aboutToExecuteStep(int step) {
				heard.add("about " + step);
			}

			public void stepExecuted(int step, Map<String, Object> result) {
				// Steps that return nothing are recorded as the word null; the others as the
				// status followed by the log line.
				heard.add(step + " " + (result == null ? null : result.get("status") + " " + result.get("logLine")));
			}

			public boolean executionAboutToStart() {
				// Clearing here makes heard hold only the run that is starting.
				heard.clear();
				return true;
			}

			public void executionEnded() {
				heard.add("ended");
			}

			public void stop() {
				heard.add("stop");
			}

			public void pause() {
			}

			public void continuePause() {
			}
		});
	}

	/** The message of the message box of the title, which is then answered with the button. */
	static String answer(String title, String button) throws Exception {
		// Matched by the box title, not by the message as in the import test.
		JDialog dialog = Gui.await(JDialog.class, d -> title.equals(d.getTitle()));
		String message = String.valueOf(Gui.find(dialog, JOptionPane.class, p -> true).getMessage());
		SwingUtilities.invokeAndWait(() -> Gui.button(dialog, button).doClick());
		return message;
	}

	/** Chooses the device in the device dialog, ticking its box or not, and lists the choices. */
	static String chooseDevice(String name, boolean remember) throws Exception {
		JDialog dialog = Gui.await(JDialog.class, d -> "Select Device".equals(d.getTitle()));
		// Every entry of the device combo box is collected before the choice, so tests can check
		// which devices are offered.
		List<Object> choices = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			JComboBox<?> devices = Gui.find(dialog, JComboBox.class, c -> true);
			for (int i = 0; i < devices.getItemCount(); i++) {
				choices.add(devices.getItemAt(i));
			}
			devices.setSelectedItem(DeviceManager.getInstance().getDeviceByName(name));
			// The checkbox is the one stored as SELECT_DEVICE_CHECKBOX; when ticked, later runs
			// use the device without asking.
			Gui.find(dialog, JCheckBox.class, c -> true).setSelected(remember);
			Gui.button(dialog, "OK").doClick();
		});
		return choices.toString();
	}

	static void click(String button, int... rows) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// With no rows given, the selection stays empty.
			view.table.clearSelection();
			Arrays.stream(rows).forEach(row -> view.table.addRowSelectionInterval(row, row));
		});
		Gui.click(Gui.button(view, button));
	}

	static void ended() throws Exception {
		Gui.until(() -> !view.running);
		// An empty call on the event thread returns only after the events queued before it have
		// run, such as the view's updates at the end of the run.
		SwingUtilities.invokeAndWait(() -> {
		});
	}

	static String report() throws Exception {
		return Files.readString(Path.of(executor.getReportPath()));
	}

	@Test
	public void a_runAsksTheDeviceRunsTheEnabledStepsUntilOneFailsAndReports() throws Exception {
		click("Run");
		chooseDevice("Phone", false);
		// The agent is not started yet, so the first run ends with this error.
		assertEquals("Failed to connect to the agent at 127.0.0.1:8889", answer("Run", "OK"));
		ended();
		AgentController.getInstance().startAgent();
		StudioModel.getInstance().setLaunchReport(true);
		click("Run");
		assertEquals("[Phone, Tablet]", chooseDevice("Phone", false));
		// isElementFound is reported as Failed and the run goes on; the click on the missing
		// element raises Step Failed, and the run stops before getText.
		assertEquals("Element text=Missing was not found in zone NATIVE", answer("Step Failed", "OK"));
		String path = executor.getReportPath();
		// With launch report on, opening the report is attempted and fails here with a box.
		assertEquals("The report " + path + " could not be opened.", answer("Open Report", "OK"));
		ended();
		// Results are keyed by table row: row 0 passed, rows 1 and 2 failed.
		assertEquals("{0=true, 1=false, 2=false}", view.results.toString());
		assertTrue(report().matches("(?s).*setDevice\\(Phone\\)</td><td>Passed.*click\\(NATIVE, text=OK, 0, 1\\)</td><td>Passed"
				+ ".*isElementFound\\(NATIVE, text=Missing\\)</td><td>Failed.*click\\(NATIVE, text=Missing, 0, 1\\)</td><td>Failed.*"));
		assertFalse(report().contains("getText"));
		// The screenshot of the failed step sits next to the report, and its path is written to
		// the event log.
		File failure = new File(new File(path).getParent(), "failure_1.jpg");
		assertTrue(failure.isFile());
		LogView log = Gui.find(ApplicationController.getInstance().getFrame(), LogView.class, v -> true);
		assertTrue(Gui.find(log, JTextPane.class, p -> true).getText().contains("Failed steps: " + failure));
	}

	@Test
	public void b_runSelectedRunsTheChosenRowsAndKeepsTheRememberedDevice() throws Exception {
		StudioModel.getInstance().setLaunchReport(false);
		click("Run Selected", 0, 4);
		chooseDevice("Phone", true);
		ended();
		// Remembering the device inserts setDevice(Phone) as row 0, moving every step down by one.
		assertEquals("setDevice(Phone)", view.table.getValueAt(0, 1));
		// Rows 0 and 4 before the insert are click and getText, now rows 1 and 5.
		assertEquals("{1=true, 5=true}", view.results.toString());
		assertEquals("true", Settings.getInstance().getValue(SettingKey.SELECT_DEVICE_CHECKBOX));
		assertTrue(report().contains("getText(TEXT)</td><td>Passed</td><td>Hi\nApples\nPears\nOK</td>"));
		assertFalse(report().contains("isElementFound"));
	}

	@Test
	public void c_pauseHoldsBeforeTheNextStepResumeGoesOnStopEnds() throws Exception {
		// rows 4 and 5: the disabled sleep of 2 s and getText, after the remembered setDevice
		click("Run Selected", 4, 5);
		// Pause is enabled only once the run has started.
		Gui.until(view.pause::isEnabled);
		SwingUtilities.invokeAndWait(() -> Gui.button(view, "Pause").doClick());
		// Longer than the 2 s sleep, so the run is held after row 4 and before row 5.
		Thread.sleep(3000);
		assertTrue(executor.isPaused() && view.resume.isEnabled() && !view.pause.isEnabled());
		assertEquals("{4=true}", view.results.toString());
		SwingUtilities.invokeAndWait(() -> Gui.button(view, "Resume").doClick());
		ended();
		assertEquals("{4=true, 5=true}", view.results.toString());

		heard.clear();
		click("Run Selected", 4, 5);
		Gui.until(() -> heard.contains("about 4"));
		SwingUtilities.invokeAndWait(() -> Gui.button(view, "Stop").doClick());
		ended();
		// Stopping during row 4 marks it failed; stop is heard once, just before ended.
		assertEquals("{4=false}", view.results.toString());
		assertEquals(Arrays.asList("stop", "ended"), heard.subList(heard.size() - 2, heard.size()));
		assertEquals(1, heard.stream().filter("stop"::equals).count());
		assertFalse(view.stop.isEnabled());
	}

	static Command step(String method, String... values) {
		Command command = CommandFactory.getInstance().createCommand(method);
		for (int i = 0; i < values.length; i++) {
			// Values fill the parameters by position; parameters without a value keep their
			// defaults.
			command.getParameters().get(i).setValue(values[i]);
		}
		return command;
	}

	static void run(Integer[] rows, Command... steps) {
		// The steps go into a new ArrayList, so the scenario gets a list it can change.
		executor.runScript(new Scenario("Rules", new ArrayList<>(Arrays.asList(steps))), rows, null);
	}

	@Test
	public void d_rules() throws Exception {
		// a script that sets its device needs no choice; a disabled setDevice is held and still
		// runs before the next step, under its number
		Command tablet = step("setDevice", "Tablet");
		tablet.setEnabled(false);
		run(null, tablet, step("getText", "WEB"));
		// Both entries are numbered 1: the held setDevice is reported under the number of the step
		// it runs before.
		assertEquals("[about 1, 1 true setDevice(Tablet), about 1, 1 true getText(WEB): Welcome\nLog in, ended]", heard.toString());

		// a script that does something else first asks for the device; cancelling ends the run
		Thread asking = new Thread(() -> run(null, step("setNetworkConditions", "3G"), step("setDevice", "Phone"), step("getText", "TEXT")));
		asking.start();
		answer("Select Device", "Cancel");
		asking.join();
		assertEquals("[ended]", heard.toString());

		// indexes past the last step run up to the last one
		run(new Integer[] { 1, 7 }, step("setDevice", "Phone"), step("verifyElementFound", "NATIVE", "id=ok"));
		assertEquals("[about 1, 1 true setDevice(Phone), about 1, 1 true verifyElementFound(NATIVE, id=ok, 0), ended]", heard.toString());

		// a step without a result is heard with none, and the run goes on
		Command nothing = new Command("noResult", null, null, new ArrayList<>()) {
			@Override
			public Map<String, Object> execute(com.experitest.client.Client client) {
				return null;
			}
		};
		run(null, step("setDevice", "Phone"), nothing, step("capture"));
		// capture returns the path of the picture it saved, ending in capture_1.jpg.
		assertTrue(heard.toString(), heard.toString().matches("\\[about 1, 1 true setDevice\\(Phone\\), about 1, 1 null, about 2, 2 true capture\\(\\): .*capture_1.jpg, ended\\]"));

		// a step that throws shows its error and ends the run
		Thread failing = new Thread(() -> run(null, step("setDevice", "Phone"), step("sleep", "2s"), step("capture")));
		failing.start();
		// The text 2s is not a number, so parsing it fails with this message.
		assertEquals("For input string: \"2s\"", answer("Step Failed", "OK"));
		failing.join();
		// The failing sleep gets no stepExecuted entry: stop and ended follow directly after about
		// 1.
		assertEquals("[about 1, 1 true setDevice(Phone), about 1, stop, ended]", heard.toString());
	}
}
