package talberen.scriptbuilder.codegen;

/**
 * The script in Objective-C, each call a message to the client.
 */
public class ObjectiveCTranslator extends ClientScriptTranslator {

	public ObjectiveCTranslator() {
		invoke = "[%s %s";
		open = ":";
		separator = " :";
		close = "]";
		noArguments = "]";
		assign = "id %s = %s;";
		create = "[[%s alloc] initWith:%s]";
		trueValue = "YES";
		falseValue = "NO";
		quote = "@\"%s\"";
	}

	@Override
	public String name() {
		return "Objective-C";
	}

	@Override
	public String getMimeType() {
		return "text/objc";
	}
}
