/*
 * Writes the script in Perl: calls with ->, objects as $ variables, results kept with my, and 1
 * and 0 for booleans, after use lines for strict, Client and GridClient.
 */
package talberen.scriptbuilder.codegen;

import talberen.scriptbuilder.Scenario;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The script in Perl.
 */
public class PerlTranslator extends ClientScriptTranslator {

	public PerlTranslator() {
		comment = "# ";
		invoke = "%s->%s";
		reference = "$%s";
		assign = "my $%s = %s;";
		create = "%s->new(%s)";
		trueValue = "1";
		falseValue = "0";
	}

	/**
	 * Single quotes keep Perl from reading $ and @ in the value.
	 */
	@Override
	protected String literal(String text) {
		// Backslashes are doubled before quotes are escaped, or the backslash added for a quote
		// would be doubled too: it's becomes 'it\'s'.
		return "'" + text.replace("\\", "\\\\").replace("'", "\\'") + "'";
	}

	@Override
	protected List<String> begin(Scenario scenario) {
		List<String> lines = new ArrayList<>(Arrays.asList("use strict;", "use Client;", "use GridClient;", ""));
		lines.addAll(super.begin(scenario));
		return lines;
	}

	@Override
	public String name() {
		return "Perl";
	}

	@Override
	public String getMimeType() {
		return "text/perl";
	}
}
