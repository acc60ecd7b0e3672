package talberen.scriptbuilder.codegen;

import talberen.scriptbuilder.Scenario;

import java.util.Collections;
import java.util.List;

/**
 * The script as recorded: one call a line, with no client around it.
 */
public class RecordingTranslator extends ClientScriptTranslator {

	public RecordingTranslator() {
		invoke = "%2$s";
		statement = "%s";
		assign = "%2$s";
		ifStart = "%s";
		ifEnd = null;
	}

	@Override
	protected List<String> begin(Scenario scenario) {
		return Collections.emptyList();
	}

	@Override
	protected List<String> end(Scenario scenario) {
		return Collections.emptyList();
	}

	@Override
	public String name() {
		return "Recording";
	}
}
