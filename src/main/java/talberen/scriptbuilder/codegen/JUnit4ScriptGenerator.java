/*
 * Renders a scenario as JUnit 4 Java source and provides appendCommands, the command renderer that
 * the JUnit 3 exporter also calls. generate writes the class header and fields, then an @Before
 * setUp that either builds a local Client or, in grid mode, a GridClient that locks a device. It
 * then writes a @Test method whose body comes from appendCommands, and an @After tearDown that
 * reports and releases the client. Cloud and grid mode, read from the TranslatorRegistry
 * singleton, decide which fields and connection lines appear.
 */
package talberen.scriptbuilder.codegen;

import com.experitest.image.agent.cloudserver.CloudServerManager;
import com.experitest.talberen.CloudServerData;
import com.experitest.talberen.command.Command;
import com.experitest.talberen.command.CommandParameter;
import com.experitest.talberen.model.FileUtils;
import com.experitest.talberen.model.StudioModel;
import com.experitest.licenseutil.TextConstants;

import talberen.scriptbuilder.Scenario;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JUnit4ScriptGenerator implements CodeExporter {

	public static final String name = "Java (junit 4)";

	@Override
	public String generate(Scenario scenario) {
		StringBuffer sb = new StringBuffer();

		sb.append("//package <set your test package>;" + TextConstants.NEW_LINE);
		sb.append("import com.experitest.client.*;" + TextConstants.NEW_LINE);
		sb.append("import org.junit.*;" + TextConstants.NEW_LINE);
		sb.append("/**" + TextConstants.NEW_LINE);
		sb.append(" *" + TextConstants.NEW_LINE);
		sb.append("*/" + TextConstants.NEW_LINE);
		sb.append(
				"public class " + TranslatorRegistry.sanitizeName(scenario.getName()) + " {" + TextConstants.NEW_LINE);
		sb.append("    private String host = \"localhost\";" + TextConstants.NEW_LINE);
		sb.append("    private int port = " + StudioModel.getInstance().getAgentPort() + ";"
				+ TextConstants.NEW_LINE);
		// In cloud mode the current access key is written into the generated source as a field,
		// which the grid constructor below then uses.
		if (TranslatorRegistry.getInstance().isCloudMode()) {
			sb.append("    private String accessKey = \"" + CloudServerManager.getInstance().getAccessKey() + "\";"
					+ TextConstants.NEW_LINE);
		}
		sb.append("    private String projectBaseDirectory = \""
				+ StudioModel.getInstance().getProject().getBaseDirectory().getAbsolutePath()
						.replaceAll("\\\\", "\\\\\\\\")
				+ "\";" + TextConstants.NEW_LINE);
		sb.append("    protected Client client = null;" + TextConstants.NEW_LINE);
		// Grid mode adds a GridClient field; setUp then obtains the Client from it instead of
		// constructing one.
		if (TranslatorRegistry.getInstance().isGridMode()) {
			sb.append("    protected GridClient grid = null;" + TextConstants.NEW_LINE);
		}
		sb.append("" + TextConstants.NEW_LINE);
		sb.append("    @Before" + TextConstants.NEW_LINE);
		sb.append("    public void setUp(){" + TextConstants.NEW_LINE);
		if (TranslatorRegistry.getInstance().isGridMode()) {
			// gridServer is passed the buffer and a comment prefix. The connection it returns
			// supplies host, port and secure flag, and outside cloud mode the user name, for the
			// GridClient constructor.
			CloudServerData conn = TranslatorRegistry.gridServer(sb, "        // ");
			sb.append(
					"        // In case your user is assign to a single project you can provide an empty string, "
							+ TextConstants.NEW_LINE);
			sb.append("        // otherwise please specify the project name" + TextConstants.NEW_LINE);
			if (TranslatorRegistry.getInstance().isCloudMode()) {
				sb.append("        grid = new GridClient(accessKey, \"" + conn.getHost() + "\"," + conn.getPort() + ", "
						+ String.valueOf(conn.isSecure()) + ");" + TextConstants.NEW_LINE);
			} else {
				// Without cloud mode the password and project stay as {Password} and {Project
				// Name} placeholders, which the generated file needs replaced before it compiles.
				sb.append("        grid = new GridClient(\"" + conn.getUserName() + "\", {Password}, {Project Name}, \""
						+ conn.getHost() + "\"," + conn.getPort() + ", " + String.valueOf(conn.isSecure()) + ");"
						+ TextConstants.NEW_LINE);
			}

			// The scenario name is escaped, {Device Query} is a literal placeholder, and the
			// numeric arguments are fixed in the template.
			sb.append("        client = grid.lockDeviceForExecution(\"" + EscapeUtils.escape(scenario.getName())
					+ "\", {Device Query}, 10, 50000);" + TextConstants.NEW_LINE);

		} else {
			sb.append("        client = new Client(host, port, true);" + TextConstants.NEW_LINE);
		}

		sb.append(
				"        client.setProjectBaseDirectory(projectBaseDirectory);" + TextConstants.NEW_LINE);
		sb.append("        client.setReporter(\"xml\", \"reports\", \"" + EscapeUtils.escape(scenario.getName()) + "\");"
				+ TextConstants.NEW_LINE);
		sb.append("    }" + TextConstants.NEW_LINE);
		sb.append("" + TextConstants.NEW_LINE);
		sb.append("    @Test" + TextConstants.NEW_LINE);
		sb.append("    public void test" + TranslatorRegistry.sanitizeName(scenario.getName()) + "(){"
				+ TextConstants.NEW_LINE);
		// appium and javaScript are both false, giving plain Java declarations and no
		// logSeeTestCommand lines.
		appendCommands(scenario, sb, false, false);
		sb.append("    }" + TextConstants.NEW_LINE + TextConstants.NEW_LINE);
		sb.append("    @After" + TextConstants.NEW_LINE);
		sb.append("    public void tearDown(){" + TextConstants.NEW_LINE);
		sb.append("        // Generates a report of the test case." + TextConstants.NEW_LINE);
		sb.append("        // For more information - "
				+ StudioModel.getInstance().getHelpLink("Report Of Executed Test", "SA")
				+ TextConstants.NEW_LINE);
		sb.append("        client.generateReport(false);" + TextConstants.NEW_LINE);
		sb.append(
				"        // Releases the client so that other clients can approach the agent in the near future. "
						+ TextConstants.NEW_LINE);
		sb.append("        client.releaseClient();" + TextConstants.NEW_LINE);
		sb.append("    }" + TextConstants.NEW_LINE + "}" + TextConstants.NEW_LINE);
		return sb.toString();
	}

	/**
	 * Writes one indented line, or an if block, per scenario command into sb. appium adds a
	 * logSeeTestCommand line after each call, commented out for disabled commands. javaScript
	 * declares results with var and comments out preamble commands.
	 */
	public static void appendCommands(Scenario scenario, StringBuffer sb, boolean appium, boolean javaScript) {
		final ArrayList<Command> scenarioLines = scenario.getCommands();
		// count numbers result variables across the whole scenario and is shared by all return
		// types, so an INT, STRING, INT sequence yields int0, str1, int2.
		int count = 0;
		for (int i = 0; i < scenarioLines.size(); i++) {
			Command command = scenarioLines.get(i);
			// A comment command becomes a Java line comment from its first parameter. It skips
			// every check below and uses no count number.
			if ("comment".equals(command.getMethod())) {
				sb.append("        ");
				sb.append("// ");
				sb.append(command.getParameters().get(0).getValue());
				sb.append(TextConstants.NEW_LINE);
			} else {
				if (!TranslatorRegistry.getInstance().isGridMode()) {
					// Advice appears only when index 0 holds a non-comment command outside
					// preambleCommands. A leading comment suppresses it, because the comment
					// branch handles index 0.
					if (i == 0 && !TranslatorRegistry.preambleCommands.contains(command.getMethod())) {
						// recommend starting the script with a device selection command
						sb.append(
								"        // it is recommended to start your script with SetDevice command:"
										+ TextConstants.NEW_LINE);
						sb.append("        // client.setDevice( <Device Name>);" + TextConstants.NEW_LINE);
					}
					// The trailing // lands at the start of the command's own line, commenting out
					// its client call.
					if (javaScript && TranslatorRegistry.preambleCommands.contains(command.getMethod())) {
						sb.append(
								"        // This command is not applicable for Cloud cleanup and Load environment "
										+ TextConstants.NEW_LINE);
						sb.append("        //");
					}

				} else {

					// Grid-unsupported commands get a note and are dropped via continue, so they
					// emit no call and use no count number.
					if (TranslatorRegistry.gridUnsupportedCommands.contains(command.getMethod())) {
						sb.append("        // This command \"" + command.getMethod()
								+ "\" is not applicable for GRID execution " + TextConstants.NEW_LINE);
						continue;
					} else {

						List<?> installCommands = Arrays.asList(new String[] { "install" });
						if (installCommands.contains(command.getMethod())) {
							String value = command.getParameter("Path").getValue();
							// A Path that is neither cloud: prefixed nor absolute, such as a bare
							// app name, is replaced with a placeholder on command.copy() rather
							// than on the scenario's own command.
							if (!value.startsWith("cloud:") && !FileUtils.isAbsolutePath(value)) {
								// application name - notify user to update cloud or specify absolute path
								command = command.copy();
								sb.append(
										"        // Grid cannot install local applications. please upload the application to cloud or "
												+ TextConstants.NEW_LINE);
								sb.append("        // provide the absolute path to the application package"
										+ TextConstants.NEW_LINE);
								sb.append("        // https://docs.vendor.example/display/SC/Import+Applications"
										+ TextConstants.NEW_LINE);
								command.getParameter("Path")
										.setValue("< Replace by cloud application or absolute path to application package >");
							}
						}
					}
				}
				if (command.getMethod() != null) {
					sb.append("        ");

					if (!command.isEnabled()) {
						sb.append("//");
					}

					boolean isIfStatement = false;

					// The return type picks the line's opening. BOOL opens an if whose condition
					// is the call; INT, STRING and STRING_ARRAY declare a numbered variable
					// holding the result; other types emit a bare call.
					switch (command.getReturnType()) {

					case BOOL:
						sb.append("if(");
						isIfStatement = true;
						break;
					case INT:
						if (javaScript) {
							sb.append("var int" + count++ + " = ");
						} else {
							sb.append("int int" + count++ + " = ");
						}
						break;
					case STRING:
						if (javaScript) {
							sb.append("var str" + count++ + " = ");
						} else {
							sb.append("String str" + count++ + " = ");
						}
						break;
					case STRING_ARRAY:
						if (javaScript) {
							sb.append("var strArray" + count++ + " = ");
						} else {
							sb.append("String [] strArray" + count++ + " = ");
						}
						break;
					default:
						break;
					}

					sb.append("client.");
					sb.append(command.getMethod());
					sb.append("(");
					boolean firstParam = true;
					for (CommandParameter param : command.getParameters()) {
						if (!firstParam) {
							sb.append(", ");
						}
						firstParam = false;

						// Parameter type decides the literal form. bool values are written raw,
						// integers raw or as percentages, and every other type as a double-quoted
						// string escaped with a backslash.
						switch (param.getType()) {

						case bool:
							sb.append(param.getValue());
							break;
						case integer:
							// A percentage such as 50% loses its sign and becomes client.p2cx(50)
							// for a horizontal parameter, or client.p2cy(50) otherwise.
							if (param.isPercentage()) {
								String val = param.getValue();
								if (val != null && val.endsWith("%")) {
									val = val.substring(0, val.length() - 1);
								}
								if (param.isHorizontal()) {
									sb.append("client.p2cx(" + val + ")");
								} else {
									sb.append("client.p2cy(" + val + ")");
								}
							} else {
								sb.append(param.getValue());
							}
							break;
						default:
							sb.append("\"");
							sb.append(param.getEscapedValue("\\"));
							sb.append("\"");

							break;
						}
					}

					// The if block gets an empty body with a placeholder comment. Its closing
					// brace is commented out too when the command is disabled, matching the
					// commented if line.
					if (isIfStatement) {
						sb.append(")){" + TextConstants.NEW_LINE);
						sb.append("            // If statement" + TextConstants.NEW_LINE);

						if (command.isEnabled()) {
							sb.append("        }" + TextConstants.NEW_LINE);
						} else {
							sb.append("        //}" + TextConstants.NEW_LINE);
						}
					} else {
						sb.append(");" + TextConstants.NEW_LINE);
					}

					if (appium) {
						if (!command.isEnabled()) {
							sb.append("        //logSeeTestCommand();" + TextConstants.NEW_LINE);
						} else {
							sb.append("        logSeeTestCommand();" + TextConstants.NEW_LINE);
						}
					}
				}
			}
		}
	}

	@Override
	public String name() {
		return name;
	}

	@Override
	public String getShortName() {
		return "Java JUnit4";
	}

	@Override
	public String getMimeType() {
		return "text/java";
	}

	@Override
	public boolean supportsAnnotations() {
		return true;
	}

	@Override
	public boolean supportsSetup() {
		return true;
	}
}
