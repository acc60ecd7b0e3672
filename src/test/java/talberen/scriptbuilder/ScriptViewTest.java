/*
 * Checks script mode of the main window. addSteps sets a fresh data folder and the settings that
 * show every language, opens the view, adds six steps and disables the sleep. The tests run in
 * name order on this shared script: a_ compares the generated code for each language, b_ toggles
 * the grid and cloud forms, and c_ picks Swift, deletes a step, and reads the project back from
 * disk. ScriptRunTest reuses openScriptView and addStep.
 */
package talberen.scriptbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.experitest.licenseutil.TextConstants;
import com.experitest.talberen.command.Command;
import com.experitest.talberen.model.Project;
import com.experitest.talberen.model.Settings;
import com.experitest.talberen.model.StudioModel;

import talberen.Gui;
import talberen.app.controller.ApplicationController;
import talberen.app.gui.MainFrame;
import talberen.scriptbuilder.codegen.TranslatorRegistry;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Script mode in the main window, built behind the licence check: steps added in the view, their
 * code in every language, the grid and cloud forms, and the script and language kept with the
 * project.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScriptViewTest {
	static File data;
	static ScriptView view;
	/**
	 * Project base folder and help link; lines puts them in place of DIR and LINK in the expected
	 * code.
	 */
	static String dir, link;

	@BeforeClass
	public static void addSteps() throws Exception {
		data = Files.createTempDirectory("script").toFile();
		System.setProperty("talberen.data.dir", data.toString());
		// the languages behind the settings and the silk edition too
		Settings.getInstance().setProperty("vbtrendic.visible", "true");
		Settings.getInstance().setProperty("qtp.plugin", "true");
		System.setProperty("talberen.edition", "silk");
		openScriptView();
		addStep("click", null, "xpath=//*[@text='OK']");
		addStep("isElementFound", null, "text=Hi");
		addStep("getText");
		addStep("sleep");
		addStep("comment", "done");
		addStep("install", "apps/a.apk");
		// Row 3 is sleep; disabled steps are generated as commented-out lines, like
		// //client.sleep(1000).
		SwingUtilities.invokeAndWait(() -> view.table.setValueAt(false, 3, 0));
		dir = StudioModel.getInstance().getProject().getBaseDirectory().getAbsolutePath();
		link = StudioModel.getInstance().getHelpLink("Report Of Executed Test", "SA");
	}

	/** Builds the main window behind the licence check and shows its script card. */
	static ScriptView openScriptView() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			MainFrame frame = ApplicationController.getInstance().getFrame();
			frame.initComponents();
			frame.setVisible(true);
			// Scans the third menu for the Script Mode item; the view is then the ScriptView that
			// is showing.
			for (Component item : frame.getJMenuBar().getMenu(2).getMenuComponents()) {
				if (item instanceof JMenuItem && "Script Mode".equals(((JMenuItem) item).getText())) {
					((JMenuItem) item).doClick();
				}
			}
			view = Gui.find(frame, ScriptView.class, v -> v.isShowing());
		});
		return view;
	}

	/** Adds the step through the Add Step dialog, typing the values given (null keeps a default). */
	static void addStep(String method, String... values) throws Exception {
		Gui.click(Gui.button(view, "Add Step"));
		AddStepDialog dialog = Gui.await(AddStepDialog.class, d -> true);
		SwingUtilities.invokeAndWait(() -> {
			dialog.commands.setSelectedItem(method);
			List<JTextField> fields = Gui.fields(dialog.getContentPane());
			// Values fill the dialog's text fields in order, and null leaves a field as it is. For
			// example, click with null and an xpath keeps the first field's default, so the code
			// reads click("NATIVE", xpath, 0, 1).
			for (int i = 0; i < values.length; i++) {
				if (values[i] != null) {
					fields.get(i).setText(values[i]);
				}
			}
			Gui.button(dialog, "OK").doClick();
		});
	}

	static String code(String language) throws Exception {
		SwingUtilities.invokeAndWait(() -> view.language.setSelectedItem(language));
		// Choosing a language regenerates the code shown in the view, which is then read back.
		return view.code.getText();
	}

	static String lines(String text) {
		// Text blocks use \n; the code uses the platform line separator.
		return text.replace("\n", TextConstants.NEW_LINE).replace("DIR", dir).replace("LINK", link);
	}

	@Test
	public void a_everyLanguageShowsTheSteps() throws Exception {
		assertTrue(view.code.getText().startsWith("var client = new Client(\"localhost\", 8889, true);"));
		assertTrue(view.code.getText().contains("        var str0 = client.getText(\"TEXT\");"));
		String[] names = TranslatorRegistry.getInstance().getTranslatorNames();
		assertEquals(20, names.length);
		for (String name : names) {
			String code = code(name);
			// The view must show exactly what the translator gives for the current scenario.
			assertEquals(name, TranslatorRegistry.getInstance().findTranslator(name).generate(ScriptModel.getInstance().getScenario()), code);
			// Lowercased and with spaces removed, so method names match in any casing or spacing.
			String words = code.toLowerCase().replace(" ", "");
			assertTrue(name, words.contains("iselementfound") && words.contains("apps/a.apk"));
		}
		String junit4 = lines("""
				//package <set your test package>;
				import com.experitest.client.*;
				import org.junit.*;
				/**
				 *
				*/
				public class My_Test {
				    private String host = "localhost";
				    private int port = 8889;
				    private String projectBaseDirectory = "DIR";
				    protected Client client = null;

				    @Before
				    public void setUp(){
				        client = new Client(host, port, true);
				        client.setProjectBaseDirectory(projectBaseDirectory);
				        client.setReporter("xml", "reports", "My Test");
				    }

				    @Test
				    public void testMy_Test(){
				        // it is recommended to start your script with SetDevice command:
				        // client.setDevice( <Device Name>);
				        client.click("NATIVE", "xpath=//*[@text='OK']", 0, 1);
				        if(client.isElementFound("NATIVE", "text=Hi")){
				            // If statement
				        }
				        String str0 = client.getText("TEXT");
				        //client.sleep(1000);
				        // done
				        client.install("apps/a.apk", false, false);
				    }

				    @After
				    public void tearDown(){
				        // Generates a report of the test case.
				        // For more information - LINK
				        client.generateReport(false);
				        // Releases the client so that other clients can approach the agent in the near future.\s
				        client.releaseClient();
				    }
				}
				""");
		assertEquals(junit4, code("Java (junit 4)"));
		// JUnit 3 is the JUnit 4 code with the other import, extends TestCase, and no annotation
		// lines.
		assertEquals(junit4.replace("import org.junit.*;", "import junit.framework.*;").replace("My_Test {", "My_Test extends TestCase {")
				.replaceAll("    @(Before|Test|After)" + TextConstants.NEW_LINE, ""), code("Java (junit 3)"));
		String msTest = lines("""
				using System;
				using System.Text;
				using System.Collections.Generic;
				using System.Linq;
				using Microsoft.VisualStudio.TestTools.UnitTesting;
				using experitestClient;

				namespace Acme
				{
				    [TestClass]
				    public class My_Test
				    {
				        private string host = "localhost";
				        private int port = 8889;
				        private string projectBaseDirectory = "DIR";
				        protected Client client = null;

				        [TestInitialize()]
				        public void SetupTest()
				        {
				            client = new Client(host, port, true);
				            client.SetProjectBaseDirectory(projectBaseDirectory);
				            client.SetReporter("xml", "reports", "My Test");
				        }

				        [TestMethod]
				        public void TestMy_Test()
				        {
				            // it is recommended to start your script with SetDevice command:
				            // client.SetDevice( <Device Name>);
				            client.Click("NATIVE", "xpath=//*[@text='OK']", 0, 1);
				            if(client.IsElementFound("NATIVE", "text=Hi"))
				            {
				                  // If statement
				            }
				            string str0 = client.GetText("TEXT");
				            // client.Sleep(1000);
				            // done
				            client.Install("apps/a.apk", false, false);
				        }

				        [TestCleanup()]
				        public void TearDown()
				        {
				        // Generates a report of the test case.
				        // For more information - LINK
				        client.GenerateReport(false);
				        // Releases the client so that other clients can approach the agent in the near future.\s
				        client.ReleaseClient();
				        }
				    }
				}""");
		assertEquals(msTest, code("C# MSTest"));
		String nl = TextConstants.NEW_LINE;
		// NUnit is the MSTest code without two using lines, with other attributes, and with the
		// empty line after the fields holding eight spaces.
		assertEquals(msTest.replace("using System.Collections.Generic;" + nl + "using System.Linq;" + nl, "")
				.replace("Microsoft.VisualStudio.TestTools.UnitTesting", "NUnit.Framework").replace("[TestClass]", "[TestFixture]")
				.replace("null;" + nl + nl, "null;" + nl + "        " + nl).replace("[TestInitialize()]", "[SetUp]")
				.replace("[TestMethod]", "[Test]").replace("[TestCleanup()]", "[TearDown]"), code("C# NUnit"));
		assertEquals(lines("""
				load 'Client.rb'

				# Create client using defaults or using hostname and port number
				client = Mobile::Client.new('127.0.0.1', 8889, true)
				client.setProjectBaseDirectory("DIR")
				client.setReporter2("html", "reports", "My Test")

				client.click("NATIVE", "xpath=//*[@text='OK']", 0, 1)
				if client.isElementFound("NATIVE", "text=Hi")
				    # If statement
				end
				str0 = client.getText("TEXT")
				#client.sleep(1000)
				        # done
				client.install("apps/a.apk", false, false)

				# Generates a report of the test case.
				# For more information - LINK
				client.generateReport2(false);
				# Releases the client so that other clients can approach the agent in the near future.\s
				client.releaseClient();"""), code("Ruby"));
	}

	@Test
	public void b_gridAndCloudForms() throws Exception {
		// at the main window's default size the language, Grid and Cloud are wholly in sight
		for (JComponent c : new JComponent[] { view.language, view.grid, view.cloud }) {
			// The visible rectangle matches the full size only when no part is clipped.
			assertEquals(c.getSize(), c.getVisibleRect().getSize());
		}
		code("Java (junit 4)");
		SwingUtilities.invokeAndWait(view.grid::doClick);
		// Without a cloud connection, the grid form shows only a notice.
		assertTrue(view.code.getText().contains("// In order to use the grid code generation, you need to be connected to the cloud"));
		assertTrue(Gui.connectToCloud());
		String grid = code("C# MSTest");
		// The parts the user must fill in are shown as placeholders in braces.
		assertTrue(grid.contains("grid = new GridClient(\"admin\", {password}, {project}, \"localhost\", 8090, false);"));
		assertTrue(grid.contains("client = grid.LockDeviceForExecution(\"My Test\", {device query}, 10, 50000);"));
		// The grid form cannot install the local app, so the install step becomes a note.
		assertTrue(grid.contains("// Grid cannot install local applications."));
		String perl = code("Perl");
		assertTrue(perl.contains("my $grid = GridClient->new('admin', {Password}, {Project Name}, 'localhost', 8090, 0);"));
		SwingUtilities.invokeAndWait(view.cloud::doClick);
		// The cloud form builds the grid client from an access key.
		assertTrue(code("Java (junit 4)").contains("grid = new GridClient(accessKey, \"localhost\",8090, false);"));
		// Both were on, so clicking each once turns both off and brings back the plain client.
		SwingUtilities.invokeAndWait(() -> {
			view.cloud.doClick();
			view.grid.doClick();
		});
		assertTrue(view.code.getText().contains("client = new Client(host, port, true);"));
	}

	@Test
	public void c_scriptAndLanguageKeptWithTheProject() throws Exception {
		code("Swift");
		SwingUtilities.invokeAndWait(() -> {
			view.table.getSelectionModel().setSelectionInterval(2, 2);
			Gui.button(view, "Delete Step").doClick();
		});
		// Read from the file, not taken from the model in memory, so the check covers what was
		// saved.
		Project reopened = new Project(new File(data, "project.properties"));
		assertEquals("Swift", reopened.getProperty("translator"));
		Scenario script = ScriptModel.load(reopened);
		assertEquals("My Test", script.getName());
		// getText, row 2, was deleted; sleep, now index 2, keeps its disabled flag.
		assertEquals("[click(NATIVE, xpath=//*[@text='OK'], 0, 1), isElementFound(NATIVE, text=Hi), sleep(1000), comment(done), install(apps/a.apk, false, false)]",
				script.getCommands().toString());
		assertEquals("[true, true, false, true, true]", script.getCommands().stream().map(Command::isEnabled).toList().toString());
		assertTrue(!view.code.getText().contains("getText"));
	}
}
