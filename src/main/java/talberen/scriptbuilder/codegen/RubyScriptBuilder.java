/*
 * Generates a Ruby Test::Unit test class that drives a device through the Appium Ruby client, by
 * overriding the JavaCodeExporter hooks for imports, class header, fields, setup, test method,
 * teardown and class end. buildCapabilities gathers capability entries in a TreeMap and writes a
 * setup method that builds desired_caps and starts @driver against a connected grid server or the
 * local Appium port. buildTestMethod turns each scenario command into Ruby lines through the
 * inherited translateCommand. The translate overrides here map element commands to
 * @driver.find_element calls, device commands to Appium driver calls, and other commands to
 * execute_script strings. quote, comment and statementTerminator supply the Ruby literal, comment
 * and line-ending syntax that the shared code uses.
 */
package talberen.scriptbuilder.codegen;

import static talberen.scriptbuilder.codegen.CapabilityKey.*;

import com.experitest.image.agent.cloudserver.CloudServerManager;
import com.experitest.image.agent.cloudserver.CloudServerUtils;
import com.experitest.talberen.CloudServerData;
import com.experitest.talberen.command.Command;
import com.experitest.talberen.command.CommandParameter;
import com.experitest.talberen.command.CommandType;
import com.experitest.talberen.model.StudioModel;

import talberen.scriptbuilder.Scenario;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

public class RubyScriptBuilder extends JavaCodeExporter {

    @Override
    protected void addImports(ScenarioScanner scenarioScanner, List<String> lines) {
        // Test::Unit supplies the TestCase base that the class header extends, and appium_lib
        // supplies the Appium::Driver used in setup.
        lines.add("require 'test/unit'");
        lines.add("require 'appium_lib'");
        lines.add("");
    }

    @Override
    protected void addClassHeader(Scenario scenario, List<String> lines) {
        // The name is capitalized after sanitizing because a Ruby class name is a constant and
        // must start with an uppercase letter.
        String clsName = TranslatorRegistry.sanitizeName(scenario.getName());
        clsName = StringUtils.capitalize(clsName);
        lines.add("class " + clsName + " < Test::Unit::TestCase");
    }

    @Override
    protected List<String> buildFieldDeclarations(ScenarioScanner scanner) {
        // All instance state lives in @driver, which setup assigns, so no field declarations are
        // emitted.
        return Arrays.asList();
    }

    @Override
    protected List<String> buildCapabilities(ScenarioScanner scanner) {
        // Stays null outside grid mode or when no cloud server is connected; it later chooses
        // between the server URL and the local Appium URL.
        CloudServerData cloudServer = null;

        // Values are stored already formatted as Ruby literals (quoted strings or bare true), and
        // the TreeMap prints them in CapabilityKey order whatever the insertion order.
        Map<CapabilityKey, String> caps = new TreeMap<>();
        caps.put(REPORT_DIRECTORY, quote("reports"));

        caps.put(CapabilityKey.REPORT_FORMAT, quote("xml"));
        caps.put(CapabilityKey.TEST_NAME, quote(scanner.scenario.getName()));

        // In grid mode the credential capabilities are always written: with no connected server
        // they are empty placeholders for the user to fill in, and with one, the access key (cloud
        // mode) or user name is filled while password and project stay empty.
        if (TranslatorRegistry.getInstance().isGridMode()) {
            cloudServer = new CloudServerUtils().getConnectedCloudServer();

            if (cloudServer == null) {
                if (TranslatorRegistry.getInstance().isCloudMode()) {
                    caps.put(CapabilityKey.ACCESS_KEY, emptyQuoted());
                } else {
                    caps.put(USERNAME, emptyQuoted());
                    caps.put(PASSWORD, emptyQuoted());
                    caps.put(PROJECT_NAME, emptyQuoted());
                }

            } else {
                if (TranslatorRegistry.getInstance().isCloudMode()) {
                    caps.put(CapabilityKey.ACCESS_KEY, quote(CloudServerManager.getInstance().getAccessKey()));
                } else {
                    caps.put(USERNAME, quote(cloudServer.getUserName()));
                    caps.put(PASSWORD, emptyQuoted());
                    caps.put(PROJECT_NAME, emptyQuoted());
                }
            }
        }

        // Without a selected device the script still gets a UDID entry, holding a placeholder that
        // tells the user to pick one.
        String udid = scanner.deviceInfo.serialNumber;
        if (udid == null) {
            udid = "* please select a device *";
        }

        caps.put(UDID, quote(udid));

        // Web scenarios set only a browser name, Safari on iOS and Chrome otherwise, and skip all
        // app capabilities.
        if (scanner.appConfig.web) {
            CapabilityKey browserName = scanner.deviceInfo.isIOS() ? SAFARI : CHROME;
            caps.put(BROWSER_NAME, quote(browserName.getValue()));
        } else {
            if (scanner.appConfig.includeApp) {
                caps.put(APP, appPath(scanner));

                // The app version is written only when requested and non-empty.
                if (scanner.appConfig.useAppVersion && scanner.appConfig.appVersion != null && !scanner.appConfig.appVersion.isEmpty()) {
                    caps.put(APP_VERSION, quote(scanner.appConfig.appVersion));
                }
            }

            // Package and activity are written only as a pair; when either is missing, the bundle
            // id is used instead, if it is set.
            if (scanner.appConfig.appActivity != null && scanner.appConfig.appPackage != null) {
                caps.put(APP_PACKAGE, quote(scanner.appConfig.appPackage));
                caps.put(APP_ACTIVITY, quote(scanner.appConfig.appActivity));
            } else {
                if (scanner.appConfig.bundleId != null) {
                    caps.put(BUNDLE_ID, quote(scanner.appConfig.bundleId));
                }
            }

            // These flags are written only when true, as bare Ruby booleans, so noReset yields the
            // unquoted value true.
            if (scanner.appConfig.noReset) {
                caps.put(NO_REST, String.valueOf(scanner.appConfig.noReset));
            }
            if (scanner.appConfig.instrument) {
                caps.put(INSTRUMENT_APP, String.valueOf(scanner.appConfig.instrument));
            }
        }

        // Grid servers use their own scheme, host and port, and everything else points at
        // localhost on the Appium port from StudioModel; /wd/hub is appended when the server_url
        // line is written.
        StringBuffer url = new StringBuffer();

        if (cloudServer != null) {
            if (cloudServer.isSecure()) {
                url.append("https://");

            } else {
                url.append("http://");
            }
            url.append(cloudServer.getHost());

            url.append(":");
            url.append(cloudServer.getPort());
        } else {
            url.append("http://localhost:" + StudioModel.getInstance().getAppiumPort());
        }

        List<String> lines = new ArrayList<>();
        lines.add("def setup");
        lines.add(indentLine("desired_caps = {"));
        lines.add(indentTwo("caps: {"));
        // Each entry yields an optional comment line from the key and then a "key: value," line.
        // PLATFORM_NAME is outside the TreeMap, so it always comes last and is the only entry
        // written without a trailing comma, which closes the caps hash.
        caps.entrySet().stream().forEach(e -> lines.addAll(formatCapabilityWithComma(e.getKey(), e.getValue(), this::indentThree)));

        lines.addAll(formatCapability(PLATFORM_NAME, quote(scanner.deviceInfo.getPlatformName()), this::indentThree));

        lines.add(indentTwo("},"));
        lines.add(indentTwo("appium_lib: {"));
        lines.add(indentThree("server_url: " + quote(url.toString() + "/wd/hub")));
        lines.add(indentTwo("}"));

        lines.add(indentLine("}"));
        lines.add("");
        lines.add(indentLine("@driver = Appium::Driver.new(desired_caps, false)"));
        lines.add(indentLine("@driver.start_driver"));
        lines.add("end");
        return lines;
    }

    @Override
    protected List<String> tearDownLines() {
        // Teardown quits the driver that setup started, ending the session after each test.
        return Arrays.asList("def" +
            " teardown", indentLine("@driver.driver_quit"), "end");

    }

    @Override
    protected List<String> buildTestMethod(ScenarioScanner scanner) {
        List<String> body = new ArrayList<>();
        // Web tests first open the configured URL through execute_script. The inner quotes are
        // emitted as \" so that they survive inside the double-quoted Ruby string.
        if (scanner.appConfig.web) {
            if (scanner.appConfig.web) {
                String launchString = "seetest:client.launch(\\\"" + scanner.appConfig.url + "\\\", \\\"false\\\", \\\"true\\\")";
                body.add("@driver.execute_script(\"" + launchString + "\")");
            }
        }
        // A command that throws is logged and skipped, so one bad command does not stop the rest
        // of the test from being generated.
        for (Command command : scanner.scenario.getCommands()) {
            try {
                body.addAll(translateCommand(scanner, command));
            } catch (Exception e) {
                LOGGER.warning("Exception while translating command " + e);
            }
        }

        List<String> lines = new ArrayList<>();
        lines.add("def test_" + TranslatorRegistry.sanitizeName(scanner.scenario.getName()));
        // The body is indented as a whole so that it nests under the def test_ line.
        body = indentAll(body);
        lines.addAll(body);

        lines.add("end");
        return lines;
    }

    private List<String> formatCapability(CapabilityKey key, String value, Function<String, String> indentFunction) {
        return formatCapabilityEntry(key, value, indentFunction, false);
    }

    private List<String> formatCapabilityWithComma(CapabilityKey key, String value, Function<String, String> indentFunction) {
        return formatCapabilityEntry(key, value, indentFunction, true);
    }

    /**
     * The key's optional comment goes above its entry at the same indent; for a key whose value is
     * k and the value 'x', withComma gives k: 'x', so that entries separate inside the Ruby hash.
     */
    private List<String> formatCapabilityEntry(CapabilityKey key, String value, Function<String, String> indentFunction, boolean withComma) {
        List<String> lines = new ArrayList<>();
        key.comment.ifPresent(c -> lines.add(indentFunction.apply(comment(c))));
        lines.add(indentFunction.apply(key.getValue() + ": " + value + (withComma ? "," : "")));
        return lines;
    }

    @Override
    protected String toByExpression(String locator) {
        // Returns the "strategy, value" pair passed to find_element. The value is the escaped,
        // double-quoted text after the first '='. A trailing '=' gives an empty literal, and no
        // '=' (or '=' at position 0) leaves the value empty.
        if (locator == null) {
            return "< locator is empty >" + ", " + "<value is empty";
        }
        String query = locator.trim();

        int index = query.indexOf("=");
        String value = "";
        if (index > 0) {
            if (index + 1 >= query.length()) {
                value = emptyQuoted();
            } else {
                value = "\"" + EscapeUtils.escape(query.substring(index + 1)) + "\"";
            }
        }

        // Prefixes match case-insensitively while the value keeps its case, so ID=loginBtn yields
        // :id followed by the escaped, double-quoted loginBtn.
        String lowQuery = query.toLowerCase();
        if (lowQuery.startsWith("id=")) {
            return ":id, " + value;
        }

        if (lowQuery.startsWith("class=") || lowQuery.startsWith("classname=")) {
            return ":class_name, " + value;
        }

        // Both linktext= and text= map to :link_text.
        if (lowQuery.startsWith("linktext=") || lowQuery.startsWith("text=")) {
            return ":link_text, " + value;
        }
        if (lowQuery.startsWith("xpath=")) {
            return ":xpath, " + value;
        }

        // Anything else is treated as an xpath; a single "attr=value" pair becomes an attribute match
        query = EscapeUtils.escape(locator);
        // Text starting with / or ./ is used as a ready-made xpath.
        if (query.startsWith("/") || query.startsWith("./")) {
            return ":xpath, " + "\"" + query + "\"";
        }
        String[] parts = query.split("=");
        if (parts.length == 2) {
            return ":xpath, \"//*[@" + parts[0] + "=" + quote(parts[1]) + "]\"";
        }

        return ":xpath, " + "\"" + query + "\"";
    }

    @Override
    public List<String> translateObjectCommand(ScenarioScanner scanner, Command command) {
        // A null result means no translation here: non-object commands, commands with no
        // arguments, and methods without a branch, including elementSwipe and drag.
        if (command.getTargetType() != CommandType.object) {
            return null;
        }

        if (command.getArguments().size() == 0) {
            return null;
        }

        // The shared locator call is built once and reused by the element branches below.
        final String findElement = "find_element(" + locatorOf(command) + ")";

        if ("waitForElement".equals(command.getMethod())) {
            return Arrays.asList("@driver.execute_script(\"" + buildWaitForElementScript(scanner, command) + "\")");
        }

        if ("click".equals(command.getMethod())) { return Arrays.asList("@driver." + findElement + ".click"); }

        else if ("elementSendText".equals(command.getMethod())) {
            // Argument 1 holds the text, which is Java-escaped and then wrapped in single quotes
            // by quote.
            String text = escapeJava(command.getArguments().get(1).getValue());
            return Arrays.asList("@driver." + findElement + ".send_keys(" + quote(text) + ")");
        } else if ("verifyElementFound".equals(command.getMethod())) {
            // The statement relies on find_element raising an error when the element is absent;
            // the found element is discarded.
            return Arrays.asList("@driver." + findElement);

        } else if ("elementGetProperty".equals(command.getMethod())) {
            String propertyName = escapeJava(command.getArguments().get(1).getValue().trim());
            // nextCount keeps a separate counter per method name, so repeated reads assign
            // distinct numbered attr variables.
            int num = scanner.nextCount("elementGetProperty");

            return Arrays.asList("attr" + num + " = " + "@driver." + findElement + ".get_attribute(" + quote(propertyName) + ")");

        } else if ("elementSwipe".equals(command.getMethod())) {
            return null;

        } else if ("elementGetText".equals(command.getMethod())) {
            int num = scanner.nextCount("elementGetText");
            return Arrays.asList("text" + num + " = " + "@driver." + findElement + ".text");

        } else if ("swipeWhileNotFound".equals(command.getMethod())) {
            String args = swipeWhileNotFoundArgs(scanner, command);
            return Arrays.asList("@driver.execute_script(\"seetest:client.swipeWhileNotFound(" + args + ")\")");
        } else if ("drag".equals(command.getMethod())) {
            return null;
        }
        return null;
    }

    private String buildWaitForElementScript(ScenarioScanner scanner, Command command) {
        // Builds the script's argument text from the context and the selector in escaped double
        // quotes, a fixed index of 0, and the timeout from argument 1 as bare text. For example,
        // context NATIVE, selector x and timeout 10000 give waitForElement("NATIVE", "x", 0,
        // 10000) once Ruby reads the string.
        String context = "\\\"" + scanner.contextFor(command) + "\\\"";
        String selector = "\\\"" + command.getArguments().get(0).getValue() + "\\\"";
        String index = "0";
        String timeout = command.getArguments().get(1).getValue();
        String args = String.join(", ", context, selector, index, timeout);

        return "seetest:client.waitForElement(" + args + ")";
    }

    @Override
    protected List<String> translateDeviceCommand(ScenarioScanner scanner, Command command) {
        List<String> body = new ArrayList<>();
        // All argument values are trimmed up front. Branches index this array directly, so too few
        // arguments throw, and buildTestMethod catches and logs the exception.
        String[] arguments = command.getArguments().stream().map(CommandParameter::getValue).map(String::trim).toArray(String[]::new);

        // Method names match case-insensitively. A null return means unsupported, while capture
        // and sendtext return an empty body, so nothing is emitted for them.
        switch (command.getMethod().toLowerCase()) {
            case "launch":
                // An http(s) argument navigates the browser. On Android the argument splits as
                // package/activity, so com.app/.Main gives package com.app and activity .Main. On
                // iOS the bundle id is launched through execute_script.
                if (arguments[0].trim().toLowerCase().startsWith("http")) {
                    addCommand("@driver.get", body, arguments[0].trim());
                } else if (scanner.deviceInfo.isAndroid()) {
                    String[] packageAndActivity = arguments[0].split("/");
                    String appPackage =
                        ((packageAndActivity.length >= 1) && (packageAndActivity[0] != null)) ? packageAndActivity[0].trim() : "";
                    String appActivity =
                        ((packageAndActivity.length >= 2) && (packageAndActivity[1] != null)) ? packageAndActivity[1].trim() : "";
                    addCommand("@driver.start_activity", body, appPackage, appActivity);
                } else if (scanner.deviceInfo.isIOS()) {
                    String bundleId = ((arguments.length >= 1) && (arguments[0] != null)) ? arguments[0].trim() : "";
                    String launchString = "seetest:client.launch(\\\"" + bundleId + "\\\", \\\"false\\\",\\\"true\\\")";
                    return Arrays.asList("@driver.execute_script(\"" + launchString + "\");");
                }
                break;

            case "hybridrunjavascript":
                String js = command.getArguments().get(0).getValue().trim();
                // The script is escaped for JavaScript string rules before quote wraps it, and
                // addDriverCall assigns the result to a numbered result variable.
                js = StringEscapeUtils.escapeJavaScript(js);
                addDriverCall("Object", "result", scanner, "@driver.execute_script", body, js);
                break;

            case "getvisualdump":
                addDriverCall("String", "src", scanner, "@driver.page_source", body);
                break;

            case "capture":
                break;

            case "dragcoordinates":
                String startx = arguments[0];
                String starty = arguments[1];
                String endx = arguments[2];
                String endy = arguments[3];
                String duration = arguments[4];

                // StringValue marks the coordinates and duration as raw text, so they are emitted
                // unquoted, while plain String arguments get quoted.
                addCommand("@driver.swipe", body, new StringValue(startx), new StringValue(starty), new StringValue(endx),
                    new StringValue(endy), new StringValue(duration));
                break;
            case "pinch":
                String start = arguments[0];
                String end = arguments[1];

                addCommand("@driver.pinch", body, new StringValue(start), new StringValue(end));
                break;
            case "setcontext":
                addCommand("@driver.set_context", body, arguments[0]);
                break;
            case "install":
                addCommand("@driver.install", body, escapeJava(arguments[0]));
                break;

            case "uninstall":
                addCommand("@driver.remove", body, escapeJava(arguments[0]));
                break;

            case "sleep":
                // Milliseconds become fractional seconds for Ruby's sleep, so 1500 gives
                // sleep(1.5); a non-integer argument throws NumberFormatException.
                float seconds = Long.parseLong(arguments[0]) / 1000f;
                body.add("sleep(" + seconds + ")");
                break;

            case "elementlistselect":
                String args = elementListSelectArgs(command);
                return Arrays.asList("@driver.execute_script(" + args + ")");
            case "swipe":
                return null;
            case "sendtext":
                break;
            case "deviceaction":
                return null;
            case "closekeyboard":
                addCommand("@driver.hide_keyboard", body);
                break;
            case "getcontextlist":
                addDriverCall("Set<String>", "context_array", scanner, "@driver.available_contexts", body);
                break;
            default:
                return null;
        }
        return body;

    }

    @Override
    public void addDriverCall(String returnType, String variableName, ScenarioScanner scanner, String methodName, List<String> lines,
        Object... methodArguments) {
        // Builds one Ruby call written without parentheses. A non-null returnType only decides
        // whether a numbered variable is assigned, and its text is never used. For example,
        // variable result, method @driver.execute_script and the String x give result<n> =
        // @driver.execute_script 'x'. StringValue arguments go in raw, String arguments quoted,
        // and anything else through toString.
        StringBuffer sb = new StringBuffer();
        if (returnType != null) {
            sb.append(variableName);
            sb.append(scanner.nextCount(methodName));
            sb.append(" = ");
        }

        sb.append(methodName);
        sb.append(" ");

        boolean first = true;
        for (Object arg : methodArguments) {
            if (!first) {
                sb.append(", ");
            }
            first = false;
            if (arg instanceof StringValue) {
                sb.append(((StringValue)arg).getValue());
                continue;
            }
            if (arg instanceof String) {
                arg = quote(((String)arg));
            }
            sb.append(arg);
        }
        sb.append(statementTerminator());
        lines.add(sb.toString());
    }

    @Override
    protected String formatArgument(CommandParameter argument) {
        // Formats arguments as text inside an execute_script string. A percentage integer loses
        // any trailing % and becomes client.p2cx or client.p2cy, so horizontal 50% gives
        // client.p2cx(50). Plain integers and booleans stay bare, and other types are escaped and
        // wrapped in \" to stay inside the outer double-quoted Ruby string.
        switch (argument.getType()) {
            case integer:
                if (argument.isPercentage()) {
                    String value = argument.getValue();
                    if (value != null && value.endsWith("%")) {
                        value = value.substring(0, value.length() - 1);
                    }

                    if (argument.isHorizontal()) {
                        return "client.p2cx(" + value + ")";
                    } else {
                        return "client.p2cy(" + value + ")";
                    }
                } else {
                    return argument.getValue();
                }
            case bool:
                return argument.getValue();
            default:
                return "\\\"" + argument.getEscapedValue("\\") + "\\\"";
        }
    }

    @Override
    protected List<String> translateGenericCommand(ScenarioScanner scanner, Command command) {
        try {
            // For example, method click with string arguments a and b yields
            // @driver.execute_script("...client.click(\"a\", \"b\")"), with the script prefix
            // shown in the line below.
            List<String> formattedParams = command.getArguments().stream().map(this::formatArgument).collect(Collectors.toList());
            String params = String.join(", ", formattedParams);
            String method = command.getMethod();
            String str = "@driver.execute_script(" + "\"seetest:client." + method + "(" + params + ")" + "\"" + ")";

            // Any command with a result is assigned to a numbered variable
            switch (command.getReturnType()) {
                case VOID:
                    return Arrays.asList(str);
                default:
                    str = "str" + scanner.nextSequence() + " = " + str;
                    return Arrays.asList(str);
            }
        } catch (Exception e) {
            // Any failure yields a single placeholder comment instead of aborting the export.
            return Arrays.asList(comment("Failed to translate command"));
        }

    }


    @Override
    public String statementTerminator() {
        // Ruby statements need no terminator, so addDriverCall appends nothing after each call.
        return "";
    }

    @Override
    protected void closeClass(List<String> lines) {
        // Closes the class that addClassHeader opened; each def block writes its own end.
        lines.add("end");
    }   

    /**
     * For example, it's becomes 'it\'s', while an apostrophe already escaped, as in it\'s, stays
     * unchanged.
     */
    @Override
    public String quote(String arg) {
        // Single quotes keep Ruby from interpolating #{...} in the value. An apostrophe not yet
        // escaped (after an even run of backslashes) is escaped, so the literal ends at its quote.
        return "'" + arg.replaceAll("(?<!\\\\)((?:\\\\\\\\)*)'", "$1\\\\'") + "'";
    }

    @Override
    public String comment(String text) {
        // Used for the capability key notes and the placeholder for a failed translation.
        return "# " + text;
    }

    @Override
    public String name() {
        // Display name, the same one that RubyScriptWriter reports.
        return "Ruby";
    }

    @Override
    public String getMimeType() {
        return "text/ruby";
    }

}
