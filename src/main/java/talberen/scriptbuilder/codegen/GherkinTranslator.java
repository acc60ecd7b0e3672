package talberen.scriptbuilder.codegen;

import talberen.scriptbuilder.Scenario;

import java.util.Arrays;
import java.util.List;

/**
 * The script as a Gherkin feature: each step a When, a step that checks something a Then.
 */
public class GherkinTranslator extends RecordingTranslator {

	public GherkinTranslator() {
		comment = "# ";
		open = " ";
		close = "";
		noArguments = "";
		statement = "When %s";
		assign = "When %2$s";
		ifStart = "Then %s";
		indent = "    ";
	}

	@Override
	protected List<String> begin(Scenario scenario) {
		return Arrays.asList("Feature: " + scenario.getName(), "", "  Scenario: " + scenario.getName());
	}

	@Override
	public String name() {
		return "Gherkin";
	}

	@Override
	public String getMimeType() {
		return "text/gherkin";
	}
}
