package talberen.scriptbuilder.codegen;

/**
 * The script in VBScript; the client's COM object connects to the agent with its defaults.
 */
public class VbScriptTranslator extends ClientScriptTranslator {

	public VbScriptTranslator() {
		comment = "' ";
		capitalize = true;
		statement = "Call %s";
		assign = "%s = %s";
		assignObject = "Set %s = %s";
		create = "CreateObject(\"Mobile.%s\")";
		ifStart = "If %s Then";
		ifEnd = "End If";
		trueValue = "True";
		falseValue = "False";
	}

	/**
	 * Basic doubles a quote inside a literal.
	 */
	@Override
	protected String literal(String text) {
		return "\"" + text.replace("\"", "\"\"") + "\"";
	}

	@Override
	public String name() {
		return "VBScript";
	}

	@Override
	public String getMimeType() {
		return "text/vbscript";
	}
}
