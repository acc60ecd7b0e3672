package talberen.scriptbuilder.codegen;

import talberen.scriptbuilder.Scenario;

/**
 * One code export language. The view calls generate and name on any of them; each exporter
 * writes generate or generateScript, and the other describing methods it knows of.
 */
public interface CodeExporter {

	/**
	 * The script's code in this language.
	 */
	default String generate(Scenario scenario) {
		return generateScript(scenario);
	}

	default String generateScript(Scenario scenario) {
		return generate(scenario);
	}

	/**
	 * The language's name in the list, and the key the project keeps the choice under.
	 */
	String name();

	default String getShortName() {
		return name();
	}

	default String getFileTypeName() {
		return getShortName();
	}

	default String getLanguage() {
		return getShortName();
	}

	default String getTitle() {
		return name();
	}

	default String getMimeType() {
		return "text/plain";
	}

	default boolean supportsAnnotations() {
		return false;
	}

	default boolean isCommentSupported() {
		return supportsAnnotations();
	}

	default boolean supportsSetup() {
		return false;
	}

	default boolean isSetupSupported() {
		return supportsSetup();
	}

	default boolean isEditable() {
		return false;
	}

	default boolean isSupported() {
		return true;
	}

	/**
	 * The code runs on its own, with no test framework around it.
	 */
	default boolean isStandalone() {
		return false;
	}

	default boolean isExecutable() {
		return false;
	}
}
