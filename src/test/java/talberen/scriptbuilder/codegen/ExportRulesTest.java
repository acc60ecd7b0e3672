/*
 * Checks the rules the script exporters share: sanitized names, grid and cloud output, percentage
 * coordinates, disabled steps, grid installs and locator conversion. Scenarios are built with
 * AppiumExportTest's step helper under the name "Rules" and compared by fragments across several
 * languages. The registry is static and shared, and its grid and cloud flags are state that
 * outlives a test. For that reason an @After method turns both flags off, so no test depends on
 * the order in which tests run.
 */
package talberen.scriptbuilder.codegen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static talberen.scriptbuilder.codegen.AppiumExportTest.step;

import com.experitest.licenseutil.TextConstants;
import com.experitest.talberen.command.Command;
import com.experitest.talberen.command.CommandType;
import com.experitest.talberen.command.ReturnType;
import com.experitest.talberen.model.FileUtils;

import talberen.scriptbuilder.Scenario;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the exporters rest on: names, grid mode, percentages, disabled steps, install paths and
 * locators.
 */
public class ExportRulesTest {
	static TranslatorRegistry registry;

	@BeforeClass
	public static void project() throws Exception {
		// The data directory must be set before getInstance is called.
		System.setProperty("talberen.data.dir", Files.createTempDirectory("rules").toString());
		registry = TranslatorRegistry.getInstance();
	}

	/**
	 * This also runs after a failed test, so grid mode left on by a failing assertion cannot leak
	 * into later tests.
	 */
	@After
	public void localMode() {
		registry.setGridMode(false);
		registry.setCloudMode(false);
	}

	/**
	 * The scenario name shows up in the generated grid code as lockDeviceForExecution("Rules",
	 * ...).
	 */
	static Scenario script(Command... steps) {
		return new Scenario("Rules", new ArrayList<>(Arrays.asList(steps)));
	}

	static String code(String language, Scenario script) {
		return registry.findTranslator(language).generate(script);
	}

	/**
	 * The same command is changed and returned, so it can be disabled inline inside a script(...)
	 * call.
	 */
	static Command disabled(Command step) {
		step.setEnabled(false);
		return step;
	}

	@Test
	public void sanitizeName() {
		// A leading digit gets a '_' prefix, and spaces and hyphens become '_': "1 login-test"
		// gives "_1_login_test". Empty and null input both give "_".
		assertEquals("_1_login_test", TranslatorRegistry.sanitizeName("1 login-test"));
		assertEquals("My_Test", TranslatorRegistry.sanitizeName("My Test"));
		assertEquals("_", TranslatorRegistry.sanitizeName(""));
		assertEquals("_", TranslatorRegistry.sanitizeName(null));
	}

	@Test
	public void gridDropsOrCommentsWhatItCannotRun() {
		Scenario script = script(step("setDevice", "Device=Pixel"), step("click", "Element=text=OK"));
		String local = code("Java (junit 4)", script);
		// In local mode, setDevice is exported as a real call and no device placeholder appears.
		assertTrue(!local.contains("<Device Name>") && local.contains("client.setDevice(\"Pixel\");"));
		registry.setGridMode(true);
		String junit = code("Java (junit 4)", script);
		// In Java the warning line is followed directly by the click call, so setDevice itself is
		// dropped. C#, Ruby and Swift keep it as commented-out code instead.
		assertTrue(junit.contains("        // This command \"setDevice\" is not applicable for GRID execution " + TextConstants.NEW_LINE
				+ "        client.click("));
		assertTrue(junit.contains("        // In order to use the grid code generation, you need to be connected to the cloud"));
		assertTrue(junit.contains("client = grid.lockDeviceForExecution(\"Rules\", {Device Query}, 10, 50000);"));
		assertTrue(code("C# NUnit", script).contains("            // This command is not applicable for GRID execution:" + TextConstants.NEW_LINE
				+ "            // client.SetDevice(\"Pixel\");"));
		assertTrue(code("Ruby", script).contains("# This command is not applicable for GRID execution:" + TextConstants.NEW_LINE
				+ "# client.setDevice(\"Pixel\")"));
		assertTrue(code("Swift", script).contains("// This command is not applicable for GRID execution:" + TextConstants.NEW_LINE
				+ "// client.setDevice(\"Pixel\")"));
		// a grid step returning a boolean is commented with the end of its block
		Command found = new Command("waitForDevice", ReturnType.BOOL, CommandType.device, step("waitForDevice").getParameters());
		String ruby = code("Ruby", script(found));
		assertTrue(ruby.contains("# if client.waitForDevice(\"\", 300000)") && ruby.contains("#end") && !ruby.contains(TextConstants.NEW_LINE + "end"));
		// Cloud mode is added on top of grid mode, which is still on, and brings in access-key
		// fields.
		registry.setCloudMode(true);
		assertTrue(code("C# MSTest", script).contains("        private string accessKey = \"\";"));
		assertTrue(code("Ruby", script).contains("grid_client = Mobile::GridClient.new_client_access_key(access_key, \"\", 0, false)"));
	}

	@Test
	public void percentagesBecomeTheClientsConversion() {
		// "10%" and "20%" become the client's p2cx/p2cy conversions in Java, Ruby and Tcl. The
		// unset time parameter comes out as 2000.
		Scenario script = script(step("dragCoordinates", "X1=10%", "Y1=20%", "X2=30", "Y2=40"));
		assertTrue(code("Java (junit 4)", script).contains("client.dragCoordinates(client.p2cx(10), client.p2cy(20), 30, 40, 2000);"));
		assertTrue(code("Ruby", script).contains("client.dragCoordinates(client.p2cx(10), client.p2cy(20), 30, 40, 2000)"));
		assertTrue(code("Tcl", script).contains("$client dragCoordinates [$client p2cx 10] [$client p2cy 20] 30 40 2000"));
		assertTrue(code("C# MSTest", script).contains("client.DragCoordinates(10%, 20%, 30, 40, 2000);"));
	}

	@Test
	public void disabledStepsAreComments() {
		// The enabled click only provides a step before the disabled ones. The disabled
		// isElementFound becomes a commented if block with a placeholder body. The disabled
		// getText becomes a commented str0 assignment; its zone defaults to "TEXT", and the
		// element zone defaults to "NATIVE".
		Scenario script = script(step("click"), disabled(step("isElementFound", "Element=text=Hi")), disabled(step("getText")));
		String nl = TextConstants.NEW_LINE;
		assertTrue(code("Java (junit 4)", script).contains("        //if(client.isElementFound(\"NATIVE\", \"text=Hi\")){" + nl
				+ "            // If statement" + nl + "        //}" + nl + "        //String str0 = client.getText(\"TEXT\");"));
		assertTrue(code("C# MSTest", script).contains("            // if(client.IsElementFound(\"NATIVE\", \"text=Hi\"))" + nl
				+ "            //{" + nl + "                  // If statement" + nl + "            //}"));
		assertTrue(code("Ruby", script).contains("#if client.isElementFound(\"NATIVE\", \"text=Hi\")" + nl + "    # If statement" + nl + "#end"));
		assertTrue(code("VBScript", script).contains("' If client.IsElementFound(\"NATIVE\", \"text=Hi\") Then" + nl
				+ "'     ' If statement" + nl + "' End If" + nl + "' str0 = client.GetText(\"TEXT\")"));
	}

	@Test
	public void gridInstallNeedsACloudOrAbsolutePath() {
		// A Unix root path, a drive-letter path and a UNC share all count as absolute; plain
		// relative names do not.
		assertTrue(FileUtils.isAbsolutePath("/apps/a.apk") && FileUtils.isAbsolutePath("C:\\apps\\a.apk")
				&& FileUtils.isAbsolutePath("\\\\server\\a.apk"));
		assertFalse(FileUtils.isAbsolutePath("apps/a.apk") || FileUtils.isAbsolutePath("a.apk"));
		Command relative = step("install", "Path=apps/a.apk");
		// Only the relative path should get the warning and placeholder; the absolute path and the
		// cloud: reference are exported unchanged.
		Scenario script = script(relative, step("install", "Path=C:\\apps\\b.apk"), step("install", "Path=cloud:com.app"));
		registry.setGridMode(true);
		String junit = code("Java (junit 4)", script);
		assertTrue(junit.contains("        // Grid cannot install local applications. please upload the application to cloud or "));
		assertTrue(junit.contains("client.install(\"< Replace by cloud application or absolute path to application package >\", false, false);"));
		assertTrue(junit.contains("client.install(\"C:\\\\apps\\\\b.apk\", false, false);") && junit.contains("client.install(\"cloud:com.app\", false, false);"));
		// The placeholder exists only in the generated text; the command's own Path parameter is
		// left untouched.
		assertEquals("apps/a.apk", relative.getParameter("Path").getValue());
		// With limit -1, split keeps trailing empty pieces, so the piece count minus one is
		// exactly the number of warnings, here one.
		assertEquals(1, code("C# MSTest", script).split("Grid cannot install", -1).length - 1);
		assertEquals(1, code("Perl", script).split("Grid cannot install", -1).length - 1);
	}

	@Test
	public void locators() {
		JavaCodeExporter java = JavaCodeExporter.forJUnit4Appium4();
		// The prefix is matched without regard to case, and an empty value is kept. text= maps to
		// linkText, and a bare "//" path is taken as xpath. An unknown attribute such as hint
		// becomes an xpath attribute test, and double quotes are backslash-escaped.
		assertEquals("By.id(\"login\")", java.toByExpression("ID=login"));
		assertEquals("By.id(\"\")", java.toByExpression("id="));
		assertEquals("By.className(\"x.Button\")", java.toByExpression("class=x.Button"));
		assertEquals("By.linkText(\"Hi\")", java.toByExpression("text=Hi"));
		assertEquals("By.xpath(\"//*[@id='u']\")", java.toByExpression("xpath=//*[@id='u']"));
		assertEquals("By.xpath(\"//a\")", java.toByExpression("//a"));
		assertEquals("By.xpath(\"//*[@hint='Name']\")", java.toByExpression("hint=Name"));
		assertEquals("By.xpath(\"//*[@text=\\\"OK\\\"]\")", java.toByExpression("//*[@text=\"OK\"]"));
		RubyScriptBuilder ruby = new RubyScriptBuilder();
		// Ruby gives a symbol and value pair, and "classname" maps to :class_name.
		assertEquals(":class_name, \"x.Button\"", ruby.toByExpression("classname=x.Button"));
		assertEquals(":xpath, \"//*[@hint='Name']\"", ruby.toByExpression("hint=Name"));
	}
}
