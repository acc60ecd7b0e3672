package talberen.scriptbuilder.codegen;

/**
 * The script in AppleScript, the client a script object whose handlers take the steps.
 */
public class AppleScriptTranslator extends ClientScriptTranslator {

	public AppleScriptTranslator() {
		comment = "-- ";
		invoke = "%s's %s";
		statement = "%s";
		assign = "set %s to %s";
		create = "make%s(%s)";
		ifStart = "if %s then";
		ifEnd = "end if";
	}

	@Override
	public String name() {
		return "AppleScript";
	}

	@Override
	public String getMimeType() {
		return "text/applescript";
	}
}
