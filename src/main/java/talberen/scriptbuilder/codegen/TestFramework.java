/*
 * Pairs each supported test framework with its display name, import package and the annotations
 * for setup, test and teardown methods. JUnit 4 and TestNG share @Test but differ in the other
 * two.
 */
package talberen.scriptbuilder.codegen;

enum TestFramework {

	JUNIT4("JUnit 4", "org.junit.*", "@Before", "@Test", "@After"), TESTNG("TestNG",
			"org.testng.annotations.*", "@BeforeMethod", "@Test", "@AfterMethod");

	public final String beforeAnnotation;
	public final String testAnnotation;
	public final String afterAnnotation;
	public final String name;
	public final String imports;

	TestFramework(String name, String imports, String beforeAnnotation, String testAnnotation, String afterAnnotation) {
		this.name = name;
		this.imports = imports;
		this.beforeAnnotation = beforeAnnotation;
		this.testAnnotation = testAnnotation;
		this.afterAnnotation = afterAnnotation;
	}

}
