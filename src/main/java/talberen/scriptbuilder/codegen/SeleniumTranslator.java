/*
 * Writes the steps as an HTML table, keeping RecordingTranslator's method-only calls and steps
 * without a client. Only the table and its syntax are changed.
 */
package talberen.scriptbuilder.codegen;

import talberen.scriptbuilder.Scenario;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * The script as a Selenese table: a row a step, the command then its arguments.
 */
public class SeleniumTranslator extends RecordingTranslator {

	public SeleniumTranslator() {
		comment = "<!-- ";
		commentEnd = " -->";
		// A call to click with a and b becomes <tr><td>click</td><td>a</td><td>b</td></tr>. With
		// no arguments it becomes <tr><td>click</td></tr>.
		invoke = "<tr><td>%2$s</td>";
		open = "<td>";
		separator = "</td><td>";
		close = "</td></tr>";
		noArguments = "</tr>";
	}

	@Override
	protected String literal(String text) {
		// Values go into cells unquoted, so HTML escaping alone keeps <, & and quotes from
		// breaking the markup.
		return StringEscapeUtils.escapeHtml4(text);
	}

	@Override
	protected List<String> begin(Scenario scenario) {
		return Arrays.asList("<table>", "<tr><th colspan=\"3\">" + literal(scenario.getName()) + "</th></tr>");
	}

	@Override
	protected List<String> end(Scenario scenario) {
		return Arrays.asList("</table>");
	}

	@Override
	public String name() {
		return "Selenium";
	}

	@Override
	public String getMimeType() {
		return "text/html";
	}
}
