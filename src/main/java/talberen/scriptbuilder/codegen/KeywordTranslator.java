package talberen.scriptbuilder.codegen;

import talberen.scriptbuilder.Scenario;

import java.util.Collections;
import java.util.List;

/**
 * The script as a keyword table: a step a line, the keyword and its arguments separated by tabs.
 */
public class KeywordTranslator extends RobotTranslator {

	public KeywordTranslator() {
		open = "\t";
		separator = "\t";
		assign = "%2$s";
		indent = "";
	}

	@Override
	protected List<String> begin(Scenario scenario) {
		return Collections.emptyList();
	}

	@Override
	public String name() {
		return "Keyword Driven";
	}
}
