package talberen.scriptbuilder.codegen;

/**
 * Escaping of values written into generated string literals.
 */
public class EscapeUtils {
	/**
	 * The text with each backslash and double quote escaped by a backslash.
	 */
	public static String escape(String text) {
		return text.replace("\\", "\\\\").replace("\"", "\\\"");
	}
}
