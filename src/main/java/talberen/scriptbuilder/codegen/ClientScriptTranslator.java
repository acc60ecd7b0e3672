package talberen.scriptbuilder.codegen;

import com.experitest.image.agent.cloudserver.CloudServerManager;
import com.experitest.licenseutil.TextConstants;
import com.experitest.talberen.CloudServerData;
import com.experitest.talberen.command.Command;
import com.experitest.talberen.command.CommandParameter;
import com.experitest.talberen.model.FileUtils;
import com.experitest.talberen.model.StudioModel;

import talberen.scriptbuilder.Scenario;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Base of the translators that write the script as calls of the device agent's client: the client
 * is created (or locked from the grid), the steps follow, then the report is generated and the
 * client released. A language sets the syntax fields in its constructor; the defaults are
 * JavaScript's.
 */
abstract class ClientScriptTranslator implements CodeExporter {
	/** Starts and ends a comment. */
	protected String comment = "// ", commentEnd = "";
	/** A call: the object and the method, what opens, separates and closes the arguments, and the end of a call without arguments. */
	protected String invoke = "%s.%s", open = "(", separator = ", ", close = ")", noArguments = "()";
	/** An object's name where it is used. */
	protected String reference = "%s";
	/** A call whose result is not kept. */
	protected String statement = "%s;";
	/** Keeps a result and an object: the variable, then the value. */
	protected String assign = "var %s = %s;", assignObject = null;
	/** Creates an object: the class, then the arguments. */
	protected String create = "new %s(%s)";
	/** A call among another call's arguments. */
	protected String nested = "%s";
	/** The block a step returning a boolean opens, and its end (null: no block). */
	protected String ifStart = "if (%s) {", ifEnd = "}";
	protected String trueValue = "true", falseValue = "false";
	protected String quote = "\"%s\"";
	/** The steps' indent. */
	protected String indent = "";
	/** Method names start with a capital, as in .NET. */
	protected boolean capitalize;

	@Override
	public String generate(Scenario scenario) {
		StringBuffer code = new StringBuffer();
		begin(scenario).forEach(line -> code.append(line).append(TextConstants.NEW_LINE));
		appendSteps(scenario, code);
		end(scenario).forEach(line -> code.append(line).append(TextConstants.NEW_LINE));
		return code.toString();
	}

	protected String comment(String text) {
		return comment + text + commentEnd;
	}

	protected String methodName(String method) {
		return capitalize ? CSharpMsTestTranslator.capitalize(method) : method;
	}

	protected String call(String object, String method, List<String> arguments) {
		return String.format(invoke, String.format(reference, object), methodName(method))
				+ (arguments.isEmpty() ? noArguments : open + String.join(separator, arguments) + close);
	}

	protected String literal(String text) {
		return String.format(quote, EscapeUtils.escape(text));
	}

	protected String bool(boolean value) {
		return value ? trueValue : falseValue;
	}

	/**
	 * A parameter's value as written: booleans and integers as they are, a percentage as the
	 * client's conversion to pixels, anything else quoted.
	 */
	protected String value(CommandParameter parameter) {
		switch (parameter.getType()) {
		case bool:
			return bool(Boolean.parseBoolean(parameter.getValue()));
		case integer:
			if (parameter.isPercentage()) {
				String percent = parameter.getValue().trim();
				return String.format(nested, call("client", parameter.isHorizontal() ? "p2cx" : "p2cy",
						Arrays.asList(percent.substring(0, percent.length() - 1))));
			}
			return parameter.getValue();
		default:
			return literal(parameter.getValue());
		}
	}

	private String assignObject(String variable, String value) {
		return String.format(assignObject != null ? assignObject : assign, variable, value);
	}

	/**
	 * The lines before the steps: the client, from the grid in grid mode, its project folder and
	 * its reporter.
	 */
	protected List<String> begin(Scenario scenario) {
		List<String> lines = new ArrayList<>();
		TranslatorRegistry registry = TranslatorRegistry.getInstance();
		if (registry.isGridMode()) {
			StringBuffer note = new StringBuffer();
			CloudServerData server = TranslatorRegistry.gridServer(note, comment);
			if (note.length() > 0) {
				lines.add(note.toString().trim());
			}
			List<String> login = registry.isCloudMode() ? Arrays.asList(literal(CloudServerManager.getInstance().getAccessKey()))
					: Arrays.asList(literal(server.getUserName()), "{Password}", "{Project Name}");
			List<String> arguments = new ArrayList<>(login);
			arguments.addAll(Arrays.asList(literal(server.getHost()), String.valueOf(server.getPort()), bool(server.isSecure())));
			lines.add(assignObject("grid", String.format(create, "GridClient", String.join(separator, arguments))));
			lines.add(assignObject("client", call("grid", "lockDeviceForExecution",
					Arrays.asList(literal(scenario.getName()), "{Device Query}", "10", "50000"))));
		} else {
			lines.add(assignObject("client", String.format(create, "Client", String.join(separator,
					literal("localhost"), String.valueOf(StudioModel.getInstance().getAgentPort()), trueValue))));
		}
		String folder = StudioModel.getInstance().getProject().getBaseDirectory().getAbsolutePath();
		lines.add(String.format(statement, call("client", "setProjectBaseDirectory", Arrays.asList(literal(folder)))));
		lines.add(String.format(statement, call("client", "setReporter",
				Arrays.asList(literal("xml"), literal("reports"), literal(scenario.getName())))));
		return lines;
	}

	/**
	 * The lines after the steps: the report and the release of the client.
	 */
	protected List<String> end(Scenario scenario) {
		return Arrays.asList(comment("Generates a report of the test case."),
				String.format(statement, call("client", "generateReport", Arrays.asList(falseValue))),
				comment("Releases the client so that other clients can approach the agent in the near future."),
				String.format(statement, call("client", "releaseClient", Collections.emptyList())));
	}

	/**
	 * The steps, one call each: a step returning a boolean opens an if block, other results are
	 * kept in numbered variables. Disabled steps, and in grid mode the steps the grid cannot run,
	 * are written as comments.
	 */
	protected void appendSteps(Scenario scenario, StringBuffer code) {
		boolean grid = TranslatorRegistry.getInstance().isGridMode();
		List<Command> commands = scenario.getCommands();
		int count = 0;
		for (int i = 0; i < commands.size(); i++) {
			Command command = commands.get(i);
			String method = command.getMethod();
			List<String> lines = new ArrayList<>();
			if ("comment".equals(method)) {
				lines.add(comment(command.getParameters().get(0).getValue()));
			} else {
				if (i == 0 && !grid && !TranslatorRegistry.preambleCommands.contains(method)) {
					lines.add(comment("it is recommended to start your script with SetDevice command:"));
					lines.add(comment(call("client", "setDevice", Arrays.asList("<Device Name>"))));
				}
				boolean unsupported = grid && TranslatorRegistry.gridUnsupportedCommands.contains(method);
				if (unsupported) {
					lines.add(comment("This command is not applicable for GRID execution:"));
				}
				if (grid && "install".equals(method) && !command.getParameter("Path").getValue().startsWith("cloud:")
						&& !FileUtils.isAbsolutePath(command.getParameter("Path").getValue())) {
					lines.add(comment("Grid cannot install local applications. please upload the application to cloud"));
					lines.add(comment("or provide the absolute path to the application package"));
				}
				String call = call("client", method, command.getParameters().stream().map(this::value).collect(Collectors.toList()));
				List<String> step = new ArrayList<>();
				switch (command.getReturnType()) {
				case BOOL:
					step.add(String.format(ifStart, call));
					if (ifEnd != null) {
						step.add("    " + comment("If statement"));
						step.add(ifEnd);
					}
					break;
				case INT:
					step.add(String.format(assign, "int" + count++, call));
					break;
				case STRING:
					step.add(String.format(assign, "str" + count++, call));
					break;
				case STRING_ARRAY:
					step.add(String.format(assign, "strArray" + count++, call));
					break;
				default:
					step.add(String.format(statement, call));
				}
				lines.addAll(!command.isEnabled() || unsupported ? step.stream().map(this::comment).collect(Collectors.toList()) : step);
			}
			lines.forEach(line -> code.append(indent).append(line).append(TextConstants.NEW_LINE));
		}
	}
}
