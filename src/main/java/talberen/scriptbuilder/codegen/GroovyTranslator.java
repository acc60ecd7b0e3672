package talberen.scriptbuilder.codegen;

import talberen.scriptbuilder.Scenario;

/**
 * The script in Groovy, whose syntax takes the Java exporters' steps as they are.
 */
public class GroovyTranslator extends ClientScriptTranslator {

	public GroovyTranslator() {
		assign = "def %s = %s";
		statement = "%s";
	}

	@Override
	protected void appendSteps(Scenario scenario, StringBuffer code) {
		JUnit4ScriptGenerator.appendCommands(scenario, code, false, false);
	}

	@Override
	public String name() {
		return "Groovy";
	}

	@Override
	public String getMimeType() {
		return "text/groovy";
	}
}
