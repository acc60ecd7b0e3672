package talberen.scriptbuilder.codegen;

import com.experitest.talberen.model.StudioModel;

import talberen.scriptbuilder.Scenario;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The script as a Robot Framework test case, the client a library whose keywords are its methods
 * in words (isElementFound: Is Element Found); the library connects to the local agent.
 */
public class RobotTranslator extends ClientScriptTranslator {

	public RobotTranslator() {
		comment = "# ";
		invoke = "%2$s";
		open = "    ";
		separator = "    ";
		close = "";
		noArguments = "";
		statement = "%s";
		assign = "${%s}=    %s";
		ifStart = "%s";
		ifEnd = null;
		trueValue = "True";
		falseValue = "False";
		indent = "    ";
	}

	@Override
	protected String methodName(String method) {
		return CSharpMsTestTranslator.capitalize(method.replaceAll("([A-Z])", " $1"));
	}

	@Override
	protected String literal(String text) {
		return text;
	}

	@Override
	protected List<String> begin(Scenario scenario) {
		List<String> lines = new ArrayList<>(Arrays.asList("*** Settings ***",
				"Library    Client    localhost    " + StudioModel.getInstance().getAgentPort(), "", "*** Test Cases ***",
				scenario.getName()));
		List<String> client = super.begin(scenario);
		client.subList(client.size() - 2, client.size()).forEach(line -> lines.add(indent + line));
		return lines;
	}

	@Override
	protected List<String> end(Scenario scenario) {
		List<String> lines = new ArrayList<>();
		super.end(scenario).forEach(line -> lines.add(indent + line));
		return lines;
	}

	@Override
	public String name() {
		return "Robot Framework";
	}
}
