/*
 * Exports a scenario as JUnit 3 Java test source: a TestCase subclass whose setUp connects a
 * Client to the local agent, whose one test method holds the scenario's commands, and whose
 * tearDown writes a report and releases the client. The preamble and epilogue are fixed strings
 * around the command body. That body is rendered by the JUnit 4 generator's shared appendCommands,
 * with Appium logging and JavaScript syntax both off.
 */
package talberen.scriptbuilder.codegen;

import com.experitest.talberen.model.StudioModel;
import com.experitest.licenseutil.TextConstants;

import talberen.scriptbuilder.Scenario;

public class JUnit3ScriptGenerator implements CodeExporter {

	@Override
	public String generate(Scenario scenario) {
		// The port and project directory in the preamble are read from the studio model at
		// generation time. Each backslash in the path is doubled so the Java string literal keeps
		// it, e.g. C:\proj becomes C:\\proj.
		StringBuffer sb = new StringBuffer();
		// The class and test method names go through sanitizeName. The reporter name is the
		// escaped scenario name placed inside quotes.
		String preamble = "//package <set your test package>;" + TextConstants.NEW_LINE +
				"import com.experitest.client.*;" + TextConstants.NEW_LINE +
				"import junit.framework.*;" + TextConstants.NEW_LINE +
				"/**" + TextConstants.NEW_LINE +
				" *" + TextConstants.NEW_LINE +
				"*/" + TextConstants.NEW_LINE +
				"public class " + TranslatorRegistry.sanitizeName(scenario.getName()) + " extends TestCase {"
				+ TextConstants.NEW_LINE +
				"    private String host = \"localhost\";" + TextConstants.NEW_LINE +
				"    private int port = " + StudioModel.getInstance().getAgentPort() + ";"
				+ TextConstants.NEW_LINE +
				"    private String projectBaseDirectory = \""
				+ StudioModel.getInstance().getProject().getBaseDirectory().getAbsolutePath()
						.replaceAll("\\\\", "\\\\\\\\")
				+ "\";" + TextConstants.NEW_LINE +
				"    protected Client client = null;" + TextConstants.NEW_LINE +
				"" + TextConstants.NEW_LINE +
				"    public void setUp(){" + TextConstants.NEW_LINE +
				"        client = new Client(host, port, true);" + TextConstants.NEW_LINE +
				"        client.setProjectBaseDirectory(projectBaseDirectory);" + TextConstants.NEW_LINE +
				"        client.setReporter(\"xml\", \"reports\", \"" + EscapeUtils.escape(scenario.getName()) + "\");"
				+ TextConstants.NEW_LINE +
				"    }" + TextConstants.NEW_LINE +
				"" + TextConstants.NEW_LINE +
				"    public void test" + TranslatorRegistry.sanitizeName(scenario.getName()) + "(){"
				+ TextConstants.NEW_LINE;
		String epilogue = "    }" + TextConstants.NEW_LINE +
				TextConstants.NEW_LINE +
				"    public void tearDown(){" + TextConstants.NEW_LINE +
				"        // Generates a report of the test case." + TextConstants.NEW_LINE +
				"        // For more information - "
				+ StudioModel.getInstance().getHelpLink("Report Of Executed Test", "SA")
				+ TextConstants.NEW_LINE +
				"        client.generateReport(false);" + TextConstants.NEW_LINE +
				"        // Releases the client so that other clients can approach the agent in the near future. "
				+ TextConstants.NEW_LINE +
				"        client.releaseClient();" + TextConstants.NEW_LINE +
				"    }" + TextConstants.NEW_LINE +
				"}" + TextConstants.NEW_LINE +
				"";

		// Order matters: the preamble leaves the test method open, the commands fill its body, and
		// the epilogue's leading brace closes it before tearDown.
		sb.append(preamble);
		JUnit4ScriptGenerator.appendCommands(scenario, sb, false, false);
		sb.append(epilogue);
		return sb.toString();
	}

	@Override
	public String name() {
		return "Java (junit 3)";
	}

	@Override
	public String getShortName() {
		return "Java JUnit3";
	}

	@Override
	public String getMimeType() {
		// Both Java exporters report the same MIME type.
		return "text/java";
	}

}
