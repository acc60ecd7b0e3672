/*
 * Turns a recorded scenario into the source of a C# MSTest class that drives a device client.
 * generateScript builds a header with the using lines, fields and a setup method, then
 * appendCommands writes one C# statement per scenario command into the test method body, then a
 * footer closes that method and adds a cleanup method that generates the report and releases the
 * client. The connection code in the header depends on the shared grid and cloud flags of
 * TranslatorRegistry: grid mode locks a device through a grid client, otherwise a direct client is
 * built from localhost and the studio's agent port. appendCommands is static and is also called by
 * the NUnit exporter, so its output must fit either framework's test method body.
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

/**
 * Registered in TranslatorRegistry under its name(); generateScript reads no instance fields,
 * taking the mode flags and studio settings fresh on every call.
 */
public class CSharpMsTestTranslator implements CodeExporter {

	@Override
	public String generateScript(Scenario scenario) {
		StringBuffer scriptBuffer = new StringBuffer();

		StringBuffer header = new StringBuffer();
		// The class name and the test method name both pass the scenario name through
		// sanitizeName, so "2 login" becomes "_2_login". The project path has each backslash
		// doubled (the regex matches one backslash and the replacement writes two), so C:\proj is
		// emitted as C:\\proj inside the C# string literal.
		header.append("using System;").append(TextConstants.NEW_LINE)
				.append("using System.Text;").append(TextConstants.NEW_LINE)
				.append("using System.Collections.Generic;").append(TextConstants.NEW_LINE)
				.append("using System.Linq;").append(TextConstants.NEW_LINE)
				.append("using Microsoft.VisualStudio.TestTools.UnitTesting;").append(TextConstants.NEW_LINE)
				.append("using experitestClient;").append(TextConstants.NEW_LINE).append(TextConstants.NEW_LINE)
				.append("namespace Acme").append(TextConstants.NEW_LINE).append("{").append(TextConstants.NEW_LINE)
				.append("    [TestClass]").append(TextConstants.NEW_LINE)
				.append("    public class ")
				.append(TranslatorRegistry.sanitizeName(scenario.getName())).append("")
				.append(TextConstants.NEW_LINE).append("    {").append(TextConstants.NEW_LINE)
				.append("        private string host = \"localhost\";")
				.append(TextConstants.NEW_LINE)
				.append("        private int port = ")
				.append(StudioModel.getInstance().getAgentPort())
				.append(";")
				.append(TextConstants.NEW_LINE)
				.append("        private string projectBaseDirectory = \"")
				.append(StudioModel.getInstance().getProject().getBaseDirectory().getAbsolutePath().replaceAll("\\\\", "\\\\\\\\"))
				.append("\";")
				.append(TextConstants.NEW_LINE);
		// Grid fields are declared only in grid mode; in cloud mode the current access key is
		// written into the generated source as a string literal field.
		if (TranslatorRegistry.getInstance().isGridMode()) {
			if (TranslatorRegistry.getInstance().isCloudMode()) {
				header.append("        private string accessKey = \"")
						.append(CloudServerManager.getInstance().getAccessKey())
						.append("\";")
						.append(TextConstants.NEW_LINE);
			}
			// The grid field starts null in the generated class and is assigned in the setup
			// method below.
			header.append("        private GridClient grid = null;")
					.append(TextConstants.NEW_LINE);
		}

		header.append("        protected Client client = null;").append(
				TextConstants.NEW_LINE).append(TextConstants.NEW_LINE).append("        [TestInitialize()]")
				.append(TextConstants.NEW_LINE)
				.append("        public void SetupTest()").append(TextConstants.NEW_LINE)
				.append("        {").append(TextConstants.NEW_LINE);
		if (TranslatorRegistry.getInstance().isGridMode()) {
			// gridServer may first append a comment line to the header when no cloud server is
			// connected, returning a server with empty host and user name so the constructor
			// arguments below can still be written.
			final CloudServerData cloudInfo = TranslatorRegistry.gridServer(header, "            // ");
			header.append("            grid = new GridClient(");
			// Cloud mode passes the accessKey field; otherwise the server's user name is written
			// and {password} and {project} are left as brace placeholders for the user to replace
			// by hand.
			if (TranslatorRegistry.getInstance().isCloudMode()) {
				header.append("accessKey, \"");
			} else {
				header.append("\"")
						.append(cloudInfo.getUserName())
						.append("\", {password}, {project}, \"");
			}
			// Host, port and secure flag come from cloudInfo; the raw, unsanitized scenario name
			// is the test name given to LockDeviceForExecution, with {device query} left as a
			// placeholder and 10 and 50000 written as fixed arguments.
			header.append(cloudInfo.getHost()).append("\", ")
					.append(cloudInfo.getPort()).append(", ")
					.append(cloudInfo.isSecure()).append(");")
					.append(TextConstants.NEW_LINE)
					.append("            client = grid.LockDeviceForExecution(\"")
					.append(scenario.getName()).append("\", ")
					.append("{device query}, 10, 50000);");
		} else {
			// The direct client uses the host and port fields declared earlier in the generated
			// class.
			header.append("            client = new Client(host, port, true);");

		}
		// Both branches above end without a line break, so this chain supplies it first, then
		// finishes setup with the project directory and an xml reporter writing to "reports" under
		// the scenario name, and opens the test method that the commands fill.
		header.append(TextConstants.NEW_LINE)
				.append("            client.SetProjectBaseDirectory(projectBaseDirectory);")
				.append(TextConstants.NEW_LINE)
				.append("            client.SetReporter(\"xml\", \"reports\", \"")
				.append(scenario.getName()).append("\");").append(TextConstants.NEW_LINE)
				.append("        }").append(TextConstants.NEW_LINE).append(TextConstants.NEW_LINE)
				.append("        [TestMethod]").append(TextConstants.NEW_LINE)
				.append("        public void Test")
				.append(TranslatorRegistry.sanitizeName(scenario.getName())).append("()").append(TextConstants.NEW_LINE)
				.append("        {").append(TextConstants.NEW_LINE);

		// The footer begins by closing the test method opened at the end of the header; the
		// header, the command lines and the footer only balance their braces when joined in that
		// order.
		StringBuffer footer = new StringBuffer();
		footer.append("        }")
				.append(TextConstants.NEW_LINE)
				.append(TextConstants.NEW_LINE)
				.append("        [TestCleanup()]")
				.append(TextConstants.NEW_LINE)
				.append("        public void TearDown()")
				.append(TextConstants.NEW_LINE)
				.append("        {")
				.append(TextConstants.NEW_LINE)
				.append("        // Generates a report of the test case.")
				.append(TextConstants.NEW_LINE)
				.append("        // For more information - ")
				.append(StudioModel.getInstance().getHelpLink("Report Of Executed Test", "SA"))
				.append(TextConstants.NEW_LINE)
				.append("        client.GenerateReport(false);")
				.append(TextConstants.NEW_LINE)
				.append("        // Releases the client so that other clients can approach the agent in the near future. ")
				.append(TextConstants.NEW_LINE).append("        client.ReleaseClient();")
				.append(TextConstants.NEW_LINE).append("        }").append(TextConstants.NEW_LINE).append("    }")
				.append(TextConstants.NEW_LINE).append("}");

		// appendCommands must run between header and footer because its lines, indented twelve
		// spaces, belong inside the open test method.
		scriptBuffer.append(header);
		appendCommands(scenario, scriptBuffer);
		scriptBuffer.append(footer);
		return scriptBuffer.toString();
	}

	/**
	 * Appends the commands of a scenario to the given buffer.
	 *
	 * @param scenario
	 *            Tests to append
	 * @param scriptBuffer
	 *            Buffer to add commands to
	 */
	public static void appendCommands(Scenario scenario, StringBuffer scriptBuffer) {
		// typeIndex is one counter shared by all assigned results, advanced only for string,
		// string array and int returns, so a run returning string, int, string yields str0, int1
		// and str2.
		ArrayList<Command> commands = scenario.getCommands();
		int typeIndex = 0;
		for (int index = 0; index < commands.size(); index++) {
			Command commandData = commands.get(index);
			// A comment command becomes a C# line comment holding its first parameter's value and
			// does not advance typeIndex.
			if ("comment".equals(commandData.getMethod())) {
				scriptBuffer.append("            ");
				scriptBuffer.append("// ");
				scriptBuffer.append(commandData.getParameters().get(0).getValue());
				scriptBuffer.append(TextConstants.NEW_LINE);
			} else {
				// The SetDevice hint appears only when the command at index 0 is not a comment,
				// grid mode is off and it is not a preamble command; if the list starts with a
				// comment command, no hint is written at all.
				if (index == 0 && !TranslatorRegistry.getInstance().isGridMode() && !TranslatorRegistry.preambleCommands.contains(commandData.getMethod())) {
					scriptBuffer.append("            // it is recommended to start your script with SetDevice command:"
							+ TextConstants.NEW_LINE);
					scriptBuffer.append("            // client.SetDevice( <Device Name>);"
							+ TextConstants.NEW_LINE);
				}
				boolean returnParameter = false;
				if ("setDevice".equals(commandData.getMethod()) || "setApplicationTitle".equals(commandData.getMethod())) {
					returnParameter = true;
				}
				// A command whose method is null produces no statement, only the possible hint
				// above.
				if (commandData.getMethod() != null) {
					boolean unsupportedCommandForGrid = false;
					// In grid mode a command from gridUnsupportedCommands is still emitted, but
					// after a note line and commented out by the prefix below.
					if (TranslatorRegistry.getInstance().isGridMode()) {
						if (TranslatorRegistry.gridUnsupportedCommands.contains(commandData.getMethod())) {
							scriptBuffer
									.append("            ");
							scriptBuffer
									.append("// This command is not applicable for GRID execution:"
											+ TextConstants.NEW_LINE);
							unsupportedCommandForGrid = true;
						}
						// An install path starting with "cloud:" or already absolute passes
						// without notes; a relative local path gets three note lines, while the
						// install statement itself is still written live unless the command is
						// disabled.
						if ("install".equals(commandData.getMethod())) {
							String localAppPath = commandData.getParameter("Path").getValue();
							if (!(localAppPath.startsWith("cloud:") || FileUtils.isAbsolutePath(localAppPath))) {
								scriptBuffer
										.append("            ");
								scriptBuffer
										.append("// Grid cannot install local applications. please upload the application to cloud"
												+ TextConstants.NEW_LINE);
								scriptBuffer
										.append("            ");
								scriptBuffer
										.append("// or provide the absolute path to the application package"
												+ TextConstants.NEW_LINE);
								scriptBuffer
										.append("            ");
								scriptBuffer
										.append("// https://docs.acme.example/display/SC/Import+Applications"
												+ TextConstants.NEW_LINE);
							}
						}
					}

					scriptBuffer.append("            ");
					// The "// " prefix comments out the whole statement line; for a BOOL command
					// it covers only the if line, and the braces are handled separately further
					// down.
					if (!commandData.isEnabled() || unsupportedCommandForGrid) {
						scriptBuffer.append("// ");
					}
					boolean ifCommand = false;
					// The return type chooses the left-hand side: string, string array and int
					// results are assigned to a numbered variable, BOOL opens an if condition, and
					// any other type leaves a bare call statement.
					switch (commandData.getReturnType()) {
						case STRING:
							scriptBuffer.append("string str" + typeIndex
									+ " = ");
							typeIndex++;
							break;
						case STRING_ARRAY:
							scriptBuffer.append("string [] strArray"
									+ typeIndex + " = ");
							typeIndex++;
							break;
						case BOOL:
							scriptBuffer.append("if(");
							ifCommand = true;
							break;
						case INT:
							scriptBuffer.append("int int" + typeIndex + " = ");
							typeIndex++;
					}
					scriptBuffer.append("client.");
					// The method name with its first letter upper-cased gives the C# call, so
					// "click" becomes client.Click(.
					scriptBuffer.append(capitalize(commandData.getMethod()));
					scriptBuffer.append("(");
					boolean firstParam = true;
					for (CommandParameter param : commandData
							.getParameters()) {
						if (!firstParam) {
							scriptBuffer.append(", ");
						}
						firstParam = false;
						// integer and bool parameters are written raw as C# literals; every other
						// type is quoted, with its value escaped by getEscapedValue using a
						// backslash.
						switch (param.getType()) {
							case integer:
							case bool:
								scriptBuffer.append(param.getValue());
								break;
							default:
								scriptBuffer.append("\"");
								scriptBuffer.append(param.getEscapedValue("\\"));
								scriptBuffer.append("\"");
								break;
						}
					}
					// A BOOL command closes both the call and the condition with "))", then gets a
					// block holding only a placeholder comment; a disabled command has its braces
					// written as "//{" and "//}" so they stay commented like its if line.
					if (ifCommand) {
						scriptBuffer.append("))" + TextConstants.NEW_LINE);
						if (commandData.isEnabled()) {
							scriptBuffer.append("            {" + TextConstants.NEW_LINE);
						} else {
							scriptBuffer.append("            //{" + TextConstants.NEW_LINE);
						}
						scriptBuffer
								.append("                  // If statement"
										+ TextConstants.NEW_LINE);
						if (commandData.isEnabled()) {
							scriptBuffer.append("            }" + TextConstants.NEW_LINE);
						} else {
							scriptBuffer.append("            //}" + TextConstants.NEW_LINE);
						}
					} else {
						scriptBuffer.append(");" + TextConstants.NEW_LINE);
					}
				}
			}
		}
	}

	/**
	 * The registry indexes exporters by name(), so this value is what the project's "translator"
	 * property has to match for this exporter to be chosen.
	 */
	public static String name = "C# MSTest";

	@Override
	public String name() {
		return name;
	}

	/**
	 * Null and empty values come back unchanged, a single character is upper-cased whole, and
	 * otherwise only the first character is upper-cased, so "setDevice" becomes "SetDevice".
	 */
	public static String capitalize(String value) {
		if ((value == null) || (value.length() == 0)) {
			return value;
		}
		if (value.length() == 1) {
			return value.toUpperCase();
		}
		return value.substring(0, 1).toUpperCase() + value.substring(1);
	}

	@Override
	public String getFileTypeName() {
		return "C# MSTest";
	}

	@Override
	public String getMimeType() {
		return "text/cs";
	}

	@Override
	public boolean isCommentSupported() {
		return true;
	}

	@Override
	public boolean isSetupSupported() {
		return true;
	}
}
