package talberen.scriptbuilder.codegen;

/**
 * The version of the Appium Java client the exported code is written for.
 */
public enum AppiumVersion {
	FOUR("Appium 4"), FIVE("Appium 5");

	private final String label;

	AppiumVersion(String label) {
		this.label = label;
	}

	public boolean isFour() {
		return this == FOUR;
	}

	public boolean isFive() {
		return this == FIVE;
	}

	/**
	 * Part of the exporter's name.
	 */
	@Override
	public String toString() {
		return label;
	}
}
