/*
 * Writes the script in Swift: let for results, initializers without new, no semicolons, and
 * conditions without parentheses.
 */
package talberen.scriptbuilder.codegen;

/**
 * The script in Swift.
 */
public class SwiftTranslator extends ClientScriptTranslator {

	public SwiftTranslator() {
		statement = "%s";
		assign = "let %s = %s";
		create = "%s(%s)";
		ifStart = "if %s {";
	}

	@Override
	public String name() {
		return "Swift";
	}

	@Override
	public String getMimeType() {
		return "text/swift";
	}
}
