/*
 * Produces the same C# test class as the MSTest exporter, but with NUnit attributes: [TestFixture]
 * on the class, [SetUp] and [TearDown] on setup and cleanup, and [Test] on the test method, with
 * fewer using lines. Header, command body and footer are joined in that order, and the body comes
 * from CSharpMsTestTranslator.appendCommands, so any change to how commands are rendered affects
 * both exporters. Grid and cloud code follow the same shared flags from TranslatorRegistry.
 */
package talberen.scriptbuilder.codegen;

import com.experitest.image.agent.cloudserver.CloudServerManager;
import com.experitest.talberen.CloudServerData;
import com.experitest.talberen.model.StudioModel;
import com.experitest.licenseutil.TextConstants;

import talberen.scriptbuilder.Scenario;

public class CSharpNUnitTranslator implements CodeExporter {

	@Override
	public String generateScript(Scenario scenario) {
		StringBuffer scriptBuffer = new StringBuffer();

		StringBuffer header = new StringBuffer();
		// The class name passes through sanitizeName, the port is the studio's agent port at
		// generation time, and the project path has each backslash doubled so it is a valid C#
		// string literal.
		header.append("using System;").append(TextConstants.NEW_LINE)
				.append("using System.Text;").append(TextConstants.NEW_LINE)
				.append("using NUnit.Framework;").append(TextConstants.NEW_LINE)
				.append("using experitestClient;").append(TextConstants.NEW_LINE).append(TextConstants.NEW_LINE)
				.append("namespace Acme").append(TextConstants.NEW_LINE).append("{").append(TextConstants.NEW_LINE)
				.append("    [TestFixture]").append(TextConstants.NEW_LINE)
				.append("    public class ")
				.append(TranslatorRegistry.sanitizeName(scenario.getName())).append(TextConstants.NEW_LINE).append("    {").append(TextConstants.NEW_LINE)
				.append("        private string host = \"localhost\";").append(TextConstants.NEW_LINE)
				.append("        private int port = ").append(StudioModel.getInstance().getAgentPort())
				.append(";").append(TextConstants.NEW_LINE)
				.append("        private string projectBaseDirectory = \"")
				.append(StudioModel.getInstance().getProject().getBaseDirectory().getAbsolutePath().replaceAll("\\\\", "\\\\\\\\"))
				.append("\";").append(TextConstants.NEW_LINE);
		// The access key field is written only when both grid and cloud mode are on; grid mode
		// alone declares just the grid client.
		if (TranslatorRegistry.getInstance().isGridMode()) {
			if (TranslatorRegistry.getInstance().isCloudMode()) {
				header.append("        private string accessKey = \"")
						.append(CloudServerManager.getInstance().getAccessKey())
						.append("\";")
						.append(TextConstants.NEW_LINE);
			}
			header.append("        private GridClient grid = null;").append(TextConstants.NEW_LINE);

		}
		header.append("        protected Client client = null;")
				.append(TextConstants.NEW_LINE)
				.append("        ")
				.append(TextConstants.NEW_LINE)
				.append("        [SetUp]").append(TextConstants.NEW_LINE)
				.append("        public void SetupTest()").append(TextConstants.NEW_LINE)
				.append("        {").append(TextConstants.NEW_LINE);

		if (TranslatorRegistry.getInstance().isGridMode()) {
			// When no cloud server is connected, gridServer appends a comment line here and
			// returns empty host and user name, which are then written as empty C# strings.
			final CloudServerData cloudInfo = TranslatorRegistry.gridServer(header, "            // ");
			header.append("            grid = new GridClient(");
			if (TranslatorRegistry.getInstance().isCloudMode()) {
				header.append("accessKey, \"");
			} else {
				// Outside cloud mode, {password} and {project} are emitted as brace placeholders
				// the user must replace in the generated code.
				header.append("\"")
						.append(cloudInfo.getUserName())
						.append("\", {password}, {project}, \"");
			}
			header.append(cloudInfo.getHost()).append("\", ")
					.append(cloudInfo.getPort()).append(", ")
					.append(cloudInfo.isSecure()).append(");")
					.append(TextConstants.NEW_LINE)
					.append("            client = grid.LockDeviceForExecution(\"")
					.append(scenario.getName()).append("\", ")
					.append("{device query}, 10, 50000);");
		} else {
			header.append("            client = new Client(host, port, true);");

		}


		// Both connection branches end without a line break, which this chain adds before the
		// project directory, reporter setup and the opening of the test method.
		header.append(TextConstants.NEW_LINE)
				.append("            client.SetProjectBaseDirectory(projectBaseDirectory);").append(TextConstants.NEW_LINE)
				.append("            client.SetReporter(\"xml\", \"reports\", \"")
				.append(scenario.getName()).append("\");").append(TextConstants.NEW_LINE)
				.append("        }")
				.append(TextConstants.NEW_LINE).append(TextConstants.NEW_LINE).append("        [Test]")
				.append(TextConstants.NEW_LINE).append("        public void Test")
				.append(TranslatorRegistry.sanitizeName(scenario.getName())).append("()")
				.append(TextConstants.NEW_LINE).append("        {").append(TextConstants.NEW_LINE);

		// The footer starts by closing the test method left open at the end of the header.
		StringBuffer footer = new StringBuffer();
		footer.append("        }")
				.append(TextConstants.NEW_LINE)
				.append(TextConstants.NEW_LINE)
				.append("        [TearDown]")
				.append(TextConstants.NEW_LINE)
				.append("        public void TearDown()")
				.append(TextConstants.NEW_LINE).append("        {").append(TextConstants.NEW_LINE)
				.append("        // Generates a report of the test case.")
				.append(TextConstants.NEW_LINE)
				.append("        // For more information - ")
				.append(StudioModel.getInstance().getHelpLink("Report Of Executed Test", "SA"))
				.append(TextConstants.NEW_LINE)
				.append("        client.GenerateReport(false);")
				.append(TextConstants.NEW_LINE)
				.append("        // Releases the client so that other clients can approach the agent in the near future. ")
				.append(TextConstants.NEW_LINE)
				.append("        client.ReleaseClient();").append(TextConstants.NEW_LINE)
				.append("        }")
				.append(TextConstants.NEW_LINE).append("    }").append(TextConstants.NEW_LINE).append("}");

		scriptBuffer.append(header);
		// The shared writer emits the command lines with twelve-space indentation to sit inside
		// the open test method.
		CSharpMsTestTranslator.appendCommands(scenario, scriptBuffer);
		scriptBuffer.append(footer);
		return scriptBuffer.toString();
	}

	@Override
	public String name() {
		// This name is the registry key and the value stored in the project's "translator"
		// property when this exporter is selected.
		return "C# NUnit";
	}

	/**
	 * Null and empty values come back unchanged; otherwise only the first character is
	 * upper-cased, so "setDevice" becomes "SetDevice".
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
		return "C# NUnit";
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
