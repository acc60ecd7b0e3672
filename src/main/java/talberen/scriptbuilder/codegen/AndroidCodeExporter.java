package talberen.scriptbuilder.codegen;

/**
 * The Appium Java test with the platform named among the capabilities.
 */
public class AndroidCodeExporter extends JavaCodeExporter {

	@Override
	public String name() {
		return "Java (Android)";
	}
}
