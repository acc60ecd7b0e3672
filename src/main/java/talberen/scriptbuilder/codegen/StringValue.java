/*
 * Holds one string, fixed at construction and exposed read-only.
 */
package talberen.scriptbuilder.codegen;

public class StringValue {
	private String value;

	public StringValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

}
