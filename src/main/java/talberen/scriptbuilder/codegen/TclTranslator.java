package talberen.scriptbuilder.codegen;

/**
 * The script in Tcl, the client an object whose methods take their arguments after a space.
 */
public class TclTranslator extends ClientScriptTranslator {

	public TclTranslator() {
		comment = "# ";
		invoke = "%s %s";
		reference = "$%s";
		open = " ";
		separator = " ";
		close = "";
		noArguments = "";
		statement = "%s";
		assign = "set %s [%s]";
		create = "%s new %s";
		nested = "[%s]";
		ifStart = "if {[%s]} {";
	}

	/**
	 * Brackets and dollars are escaped too, or Tcl would substitute them inside the quotes.
	 */
	@Override
	protected String literal(String text) {
		return "\"" + EscapeUtils.escape(text).replaceAll("([\\[\\]$])", "\\\\$1") + "\"";
	}

	@Override
	public String name() {
		return "Tcl";
	}

	@Override
	public String getMimeType() {
		return "text/tcl";
	}
}
