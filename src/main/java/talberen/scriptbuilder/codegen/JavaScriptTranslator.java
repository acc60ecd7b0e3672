package talberen.scriptbuilder.codegen;

import talberen.scriptbuilder.Scenario;

/**
 * The script in JavaScript: the client's calls, the steps as the Java exporters write them with
 * var for their results.
 */
public class JavaScriptTranslator extends ClientScriptTranslator {

	@Override
	protected void appendSteps(Scenario scenario, StringBuffer code) {
		JUnit4ScriptGenerator.appendCommands(scenario, code, false, true);
	}

	@Override
	public String name() {
		return "JavaScript";
	}

	@Override
	public String getMimeType() {
		return "text/javascript";
	}
}
