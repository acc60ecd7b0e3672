package talberen.scriptbuilder.codegen;

import talberen.scriptbuilder.Scenario;

import java.util.ArrayList;
import java.util.List;

/**
 * The script as a QTP action, in VBScript, whose end is also reported to QTP's report.
 */
public class QtpTranslator extends VbScriptTranslator {

	@Override
	protected List<String> end(Scenario scenario) {
		List<String> lines = new ArrayList<>(super.end(scenario));
		lines.add("Reporter.ReportEvent micDone, " + literal(scenario.getName()) + ", \"Script ended\"");
		return lines;
	}

	@Override
	public String name() {
		return "QTP";
	}
}
