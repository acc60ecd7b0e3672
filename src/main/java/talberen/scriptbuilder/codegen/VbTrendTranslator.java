/*
 * Keeps the VBScript translator's literal quoting, comment marker, capitalization and
 * If/True/False syntax, but emits bare calls, Dim assignments and New construction.
 */
package talberen.scriptbuilder.codegen;

/**
 * The script in Visual Basic .NET.
 */
public class VbTrendTranslator extends VbScriptTranslator {

	public VbTrendTranslator() {
		statement = "%s";
		assign = "Dim %s = %s";
		assignObject = null;
		create = "New %s(%s)";
	}

	@Override
	public String name() {
		return "VB.NET";
	}

	@Override
	public String getMimeType() {
		return "text/vbnet";
	}
}
