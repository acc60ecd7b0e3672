/*
 * Writes the script as a JUnit 4 test class. begin writes the imports, the class with client, grid
 * and step-counter fields, and a @Before setUp that holds the base client lines indented, then
 * opens the test method. The steps come from JUnit4ScriptGenerator.appendCommands. end closes that
 * method and puts the report and release into an @After tearDown. It also adds logSeeTestCommand,
 * which prints the step count.
 */
package talberen.scriptbuilder.codegen;

import talberen.scriptbuilder.Scenario;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The script as a JUnit 4 test of the client, logging each step's call as it runs.
 */
public class JavaTranslator extends ClientScriptTranslator {

	public JavaTranslator() {
		// With no type in the pattern, setUp's client and grid assignments fill the fields begin
		// declares.
		assign = "%s = %s;";
	}

	@Override
	protected List<String> begin(Scenario scenario) {
		// The one sanitized name is the class name and, after "test", the test method's name.
		String name = TranslatorRegistry.sanitizeName(scenario.getName());
		List<String> lines = new ArrayList<>(Arrays.asList("//package <set your test package>;", "import com.experitest.client.*;",
				"import org.junit.*;", "", "public class " + name + " {", "    protected Client client = null;",
				"    protected GridClient grid = null;", "    private int step = 0;", "", "    @Before", "    public void setUp(){"));
		super.begin(scenario).forEach(line -> lines.add("        " + line));
		lines.addAll(Arrays.asList("    }", "", "    @Test", "    public void test" + name + "(){"));
		return lines;
	}

	@Override
	protected void appendSteps(Scenario scenario, StringBuffer code) {
		JUnit4ScriptGenerator.appendCommands(scenario, code, true, false);
	}

	@Override
	protected List<String> end(Scenario scenario) {
		// The leading brace closes the test method that begin left open.
		List<String> lines = new ArrayList<>(Arrays.asList("    }", "", "    @After", "    public void tearDown(){"));
		super.end(scenario).forEach(line -> lines.add("        " + line));
		lines.addAll(Arrays.asList("    }", "", "    private void logSeeTestCommand(){",
				"        System.out.println(\"Step \" + (++step) + \" done\");", "    }", "}"));
		return lines;
	}

	@Override
	public String name() {
		return "Java";
	}

	@Override
	public String getMimeType() {
		return "text/java";
	}
}
