/*
 * Generates the source text of a runnable Java Appium test class from a recorded Scenario.
 * generate creates one ScenarioScanner and passes it to every builder in turn: imports, class
 * header, fields, a setUp method that fills DesiredCapabilities and creates the driver, a test
 * method holding the translated commands, and tearDown. Each builder returns plain lines, which
 * generate indents and joins with the newline constant. Commands go through translateCommand to
 * the object or device translator and fall back to a generic executeScript call when those return
 * null. The scanner is the shared state: device info, app config, import flags and counters that
 * keep generated variable names unique.
 */
package talberen.scriptbuilder.codegen;

import com.experitest.image.agent.cloudserver.CloudServerManager;
import com.experitest.image.agent.cloudserver.CloudServerUtils;
import com.experitest.talberen.CloudServerData;
import com.experitest.talberen.command.Command;
import com.experitest.talberen.command.CommandParameter;
import com.experitest.talberen.command.CommandType;
import com.experitest.talberen.model.StudioModel;
import com.experitest.licenseutil.TextConstants;

import talberen.scriptbuilder.Scenario;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Base Java exporter that subclasses can extend by overriding protected hooks such as addImports,
 * statementTerminator or comment; buildCapabilities also checks at run time whether it is running
 * as an AndroidCodeExporter.
 */
public class JavaCodeExporter implements CodeExporter {

    protected static final String INDENT = StringUtils.repeat(' ', 4);
    /**
     * indentLine adds this many spaces per call, so every nesting level in the generated class is
     * four spaces wide.
     */
    protected static final int INDENT_SIZE = 4;
    protected static final String EMPTY_STRING = "";
    public static final Logger LOGGER = Logger.getLogger(JavaCodeExporter.class.getName());

    /**
     * Supplies the test, before and after annotations, the framework import line and the display
     * name used in name().
     */
    private final TestFramework framework;
    /**
     * Chooses between Appium client 4 and 5 output for launch, dragcoordinates, pinch,
     * elementSwipe and the matching imports.
     */
    private final AppiumVersion appiumVersion;

    /**
     * Produces the same flavor as forJUnit4Appium4.
     */
    public JavaCodeExporter() {
        // default flavor
        this.framework = TestFramework.JUNIT4;
        this.appiumVersion = AppiumVersion.FOUR;
    }

    /**
     * Private, so other combinations are only available through the four static factories below.
     */
    private JavaCodeExporter(TestFramework framework, AppiumVersion appiumVersion) {
        this.framework = framework;
        this.appiumVersion = appiumVersion;
    }

    public static JavaCodeExporter forJUnit4Appium4() {
        return new JavaCodeExporter(TestFramework.JUNIT4, AppiumVersion.FOUR);
    }

    public static JavaCodeExporter forJUnit4Appium5() {
        return new JavaCodeExporter(TestFramework.JUNIT4, AppiumVersion.FIVE);
    }

    public static JavaCodeExporter forTestNgAppium4() {
        return new JavaCodeExporter(TestFramework.TESTNG, AppiumVersion.FOUR);
    }

    public static JavaCodeExporter forTestNgAppium5() {
        return new JavaCodeExporter(TestFramework.TESTNG, AppiumVersion.FIVE);
    }

    /**
     * Escapes quotes, backslashes and control characters so a value can sit inside a generated
     * Java string literal; used for install and uninstall paths, sendtext, elementSendText and
     * property names.
     */
    protected static String escapeJava(String s) {
        return StringEscapeUtils.escapeJava(s);
    }

    /**
     * Fields of the generated class. The scenario name is escaped into the testName literal, and
     * accessKey exists only in cloud mode.
     */
    protected List<String> buildFieldDeclarations(ScenarioScanner scanner) {
        StudioModel.getInstance().getReportSettings().getDirectory().getAbsolutePath().replaceAll("\\\\", "\\\\\\\\");
        // The capability lines built in buildCapabilities refer to reportDirectory, reportFormat
        // and testName by field name, so renaming these fields breaks the generated setUp.
        List<String> lines = new ArrayList<>(Arrays.asList(
                "private String reportDirectory = \"reports\";",
                "private String reportFormat = \"xml\";",
                "private String testName = \"" + EscapeUtils.escape(scanner.scenario.getName()) + "\";"));

        // In cloud mode the access key is written as a literal into the generated class;
        // buildCapabilities later refers to this field as accessKey.
        if (TranslatorRegistry.getInstance().isCloudMode()) {
            lines.add("private String accessKey = \"" + CloudServerManager.getInstance().getAccessKey() + "\";");
        }

        // The declared type comes from scanner.driverType(true), while addDriverInit constructs
        // the driver with driverType(false); the appended newline leaves a blank line before the
        // dc field.
        lines.add("protected " + scanner.driverType(true) +
                " driver = null;" + TextConstants.NEW_LINE);
        lines.add("DesiredCapabilities dc = new DesiredCapabilities();");
        return lines;
    }

    /**
     * Quits the driver after the test, under whatever after-annotation the chosen framework
     * supplies.
     */
    protected List<String> tearDownLines() {
        return Arrays.asList(
                framework.afterAnnotation,
                "public void tearDown() {",
                indentLine("driver.quit();"),
                "}");
    }

    /**
     * Renders one parameter as text meant to sit inside the generated executeScript string.
     * Percentage integers become a client conversion call, e.g. horizontal "50%" gives
     * client.p2cx(50) and vertical gives client.p2cy(50). Plain integers and booleans are written
     * as they are. Every other type is wrapped in \" so the quotes survive inside the outer Java
     * literal, e.g. abc becomes \"abc\" in the generated source.
     */
    protected String formatArgument(CommandParameter argument) {
        switch (argument.getType()) {
            case integer:
                if (argument.isPercentage()) {
                    String value = argument.getValue();
                    // Only one trailing percent sign is removed; a null value passes through
                    // unchanged.
                    if (value != null && value.endsWith("%")) {
                        value = value.substring(0, value.length() - 1);
                    }
                    return argument.isHorizontal() ?
                            "client.p2cx(" + value + ")" :
                            "client.p2cy(" + value + ")";
                } else {
                    return argument.getValue();
                }
            case bool:
                return argument.getValue();
            default:
                return "\\\"" + argument.getEscapedValue("\\") + "\\\"";
        }
    }

    /**
     * Translates the command into a generic seetest client call executed through the driver.
     */
    protected List<String> translateGenericCommand(ScenarioScanner scanner, Command command) {
        // Any exception while building the call yields a single comment line instead of code, so
        // one bad command does not stop the rest of the method from being generated.
        try {

            // Arguments are joined with ", " into the client call, e.g. method swipe with a string
            // "Down" and integer 500 gives driver.executeScript("...client.swipe(\"Down\", 500)").
            String arguments = String.join(", ",
                    command.getArguments().stream().map(this::formatArgument).collect(Collectors.toList()));
            String javascriptStatement = String
                    .format("driver.executeScript(\"seetest:client.%s(%s)\")", command.getMethod(), arguments);
            List<String> result = new ArrayList<>();

            // Void methods become a plain statement. Any other return type stores the result, cast
            // to String, in strN, where N comes from scanner.nextSequence() so repeated calls get
            // distinct names.
            switch (command.getReturnType()) {
                case VOID:
                    result.add(javascriptStatement + ";");
                    break;
                default:
                    result.add("String str" + scanner.nextSequence() + " = (String)" + javascriptStatement + ";");
            }

            return result;

        } catch (Exception e) {
            return Arrays.asList(comment("Failed to translate command"));
        }

    }

    /**
     * Maps device-level methods, matched case-insensitively, to direct driver calls. It returns
     * null for unknown methods, for swipe and for unmapped device actions, which makes
     * translateCommand fall back to the generic script call. Argument values are trimmed up front,
     * so a null value or too few arguments throws here; buildTestMethod catches that and logs it.
     */
    protected List<String> translateDeviceCommand(ScenarioScanner scanner, Command command) {
        List<String> lines = new ArrayList<>();
        String[] arguments = command.getArguments().stream().
                map(CommandParameter::getValue).
                map(String::trim).toArray(String[]::new);

        switch (command.getMethod().toLowerCase()) {
            case "launch":
                // A launch target starting with http, in any letter case, becomes driver.get(url)
                // on every platform.
                if (arguments[0].trim().toLowerCase().startsWith("http")) {
                    addCommand("get", lines, arguments[0].trim());
                } else if (scanner.deviceInfo.isAndroid()) {
                    // Android launch targets are "package/activity", e.g. com.a/.Main gives
                    // package com.a and activity .Main; without a slash the activity is an empty
                    // string.
                    String[] split = arguments[0].split("/");
                    String appPackage = split.length >= 1 ? split[0].trim() : EMPTY_STRING;
                    String appActivity = split.length >= 2 ? split[1].trim() : EMPTY_STRING;
                    // Appium 5 wraps both parts in an Activity object, while Appium 4 passes the
                    // two quoted strings to driver.startActivity.
                    if (appiumVersion.isFive()) {
                        return Arrays.asList(String.format(
                                "driver.startActivity(new Activity(%s,%s));",
                                quote(appPackage), quote(appActivity)));
                    } else {
                        addCommand("startActivity", lines, appPackage, appActivity);
                    }
                } else if (scanner.deviceInfo.isIOS()) {
                    String bundleId = (arguments.length >= 1 && arguments[0] != null) ? arguments[0].trim() : "";
                    // Each \\\" in this source becomes \" in the generated code, putting quotes
                    // inside the generated string literal; the two trailing flags are fixed
                    // values.
                    String scriptCommand = "seetest:client.launch(\\\"" + bundleId + "\\\", \\\"" + "false" + "\\\",\\\"" + "true" + "\\\")";
                    return Arrays.asList(
                            "driver.executeScript(\"" + scriptCommand + "\");");
                }
                break;
            case "hybridrunjavascript":
                // The script is escaped for JavaScript with the older commons-lang escaper before
                // addDriverCall wraps it in quotes.
                String javascript = org.apache.commons.lang.StringEscapeUtils.escapeJavaScript(
                        command.getArguments().get(0).getValue().trim());
                addDriverCall("Object", "result", scanner, "executeScript", lines, javascript);
                break;
            case "getvisualdump":
                addDriverCall("String", "pageSource", scanner, "getPageSource", lines);
                break;
            // Arguments are x1, y1, x2, y2 and a duration in milliseconds. With 10, 20, 30, 40,
            // 500, Appium 4 gives driver.swipe(10, 20, 30, 40, 500) and Appium 5 gives press(10,
            // 20).waitAction(Duration.ofMillis(500)).moveTo(30, 40). StringValue keeps the numbers
            // unquoted.
            case "dragcoordinates":
                String x1 = arguments[0];
                String y1 = arguments[1];
                String x2 = arguments[2];
                String y2 = arguments[3];
                String time = arguments[4];
                if (appiumVersion.isFive()) {
                    return Arrays.asList(String.format(
                            "new TouchAction(driver).press(%s, %s).waitAction(Duration.ofMillis(%s)).moveTo(%s, %s).release().perform();",
                            x1, y1, time, x2, y2));
                } else {
                    addCommand("swipe", lines, new StringValue(x1), new StringValue(y1), new StringValue(x2), new StringValue(y2),
                            new StringValue(time));
                }
                break;
            case "capture":
                addDriverCall("File", "screenshotFile", scanner, "getScreenshotAs", lines,
                        new StringValue("OutputType.FILE"));
                break;
            case "pinch":
                if (appiumVersion.isFive()) {
                    // Appium 5 gets only a comment line for pinch.
                    return Arrays.asList("// pinch command is not supported in appium client 5");
                }
                String x = arguments[0];
                String scale = arguments[1];
                addCommand("pinch", lines, new StringValue(x), new StringValue(scale));
                break;
            case "setcontext":
                // A plain String argument is quoted by addDriverCall, e.g. NATIVE_APP gives
                // driver.context("NATIVE_APP").
                addCommand("context", lines, arguments[0]);
                break;
            case "install":
                // Escaping first keeps backslashes in file paths valid once addDriverCall adds the
                // surrounding quotes.
                addCommand("installApp", lines, escapeJava(arguments[0]));
                break;
            case "uninstall":
                addCommand("removeApp", lines, escapeJava(arguments[0]));
                break;
            case "sleep":
                // The value goes in unquoted as milliseconds, and the generated code ignores any
                // interruption.
                lines.add(String.format("try{Thread.sleep(%s);} catch(Exception ignore){}", arguments[0]));
                break;
            case "swipe":
                // No direct mapping here; returning null routes swipe to the generic script
                // translation.
                return null;
            case "elementlistselect":
                String scriptCommand = elementListSelectArgs(command);
                return Arrays.asList(
                        "driver.executeScript(" + scriptCommand + ");");
            case "sendtext":
                // Reads the raw argument instead of the trimmed array entry, so leading and
                // trailing spaces in the typed text are kept.
                String text = command.getArguments().get(0).getValue();

                addCommand("getKeyboard().sendKeys", lines, escapeJava(text));
                break;
            case "deviceaction":
                // LANDSCAPE and PORTRAIT rotate on any platform, unlock applies only to Android,
                // and the other key names map to AndroidKeyCode constants on Android. Unmatched
                // keys and non-Android devices return null and get the generic translation.
                if (arguments[0].equalsIgnoreCase("LANDSCAPE")) {
                    addCommand("rotate", lines, new StringValue("ScreenOrientation.LANDSCAPE"));
                } else if (arguments[0].equalsIgnoreCase("PORTRAIT")) {
                    addCommand("rotate", lines, new StringValue("ScreenOrientation.PORTRAIT"));
                } else if (arguments[0].equalsIgnoreCase("unlock") && scanner.deviceInfo.isAndroid()) {
                    addCommand("unlockDevice", lines);
                } else if (scanner.deviceInfo.isAndroid()) {
                    String keyAction = null;
                    if (arguments[0].equalsIgnoreCase("home")) keyAction = "AndroidKeyCode.HOME";
                    else if (arguments[0].equalsIgnoreCase("back")) keyAction = "AndroidKeyCode.BACK";
                    else if (arguments[0].equalsIgnoreCase("power")) keyAction = "AndroidKeyCode.KEYCODE_POWER";
                    else if (arguments[0].equalsIgnoreCase("wake")) keyAction = "AndroidKeyCode.KEYCODE_WAKEUP";
                    else if (arguments[0].equalsIgnoreCase("menu")) keyAction = "AndroidKeyCode.MENU";
                    else if (arguments[0].equalsIgnoreCase("volume down")) keyAction = "AndroidKeyCode.KEYCODE_VOLUME_DOWN";
                    else if (arguments[0].equalsIgnoreCase("volume up")) keyAction = "AndroidKeyCode.KEYCODE_VOLUME_UP";
                    else if (arguments[0].equalsIgnoreCase("recent apps")) keyAction = "AndroidKeyCode.KEYCODE_APP_SWITCH";
                    if (keyAction != null) {
                        addCommand("pressKeyCode", lines, new StringValue(keyAction));
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
                break;
            case "closekeyboard":
                addCommand("hideKeyboard", lines);
                break;
            case "getcontextlist":
                addDriverCall("Set<String>", "contextHandlers", scanner, "getContextHandles", lines);
                break;
            default:
                return null;
        }

        return lines;
    }

    public String passThroughString(String value) {
        return value;
    }

    public Object passThroughObject(Object value) {
        return value;
    }

    /**
     * Dispatches command to the respective command translation based on command type.
     */
    protected List<String> translateCommand(ScenarioScanner scanner, Command command) {

        // Commands with no method or marked ignored contribute no lines; the comment check below
        // is case-sensitive.
        if (command.getMethod() == null || command.isIgnored()) {
            return new ArrayList<>();
        }
        // The first argument becomes a // line, and this path returns before the enabled check
        // below is applied.
        if ("comment".equals(command.getMethod())) {
            return Arrays.asList(comment(command.getArguments().get(0).getValue()));
        }

        List<String> result = null;
        // Only the object target type goes to translateObjectCommand; every other target type is
        // tried as a device command.
        switch (command.getTargetType()) {
            case object:
                result = translateObjectCommand(scanner, command);
                break;
            default:
                result = translateDeviceCommand(scanner, command);
                break;
        }

        // A null from either translator means there is no specific mapping, so the command is
        // emitted as a generic client script call.
        if (result == null) {
            result = translateGenericCommand(scanner, command);
        }
        // Disabled commands are still translated, but each of their lines is commented out, so the
        // code stays in the output without running.
        return result.stream().map(line -> scanner.isEnabled(command) ? line : comment(line))
                .collect(Collectors.toList());
    }

    protected String locatorOf(Command command) {
        // The first argument of an object command holds its locator.
        return toByExpression(command.getArguments().get(0).getValue());
    }

    /**
     * Turns a recorded locator into a Selenium By expression. Known prefixes are matched
     * case-insensitively and the text after the first '=' becomes an escaped literal, e.g.
     * "ID=login" gives By.id("login"). Anything else goes through toXpath.
     */
    protected String toByExpression(String locator) {

        if (locator == null) {
            // Gives placeholder text that ends up in the generated call in place of a By
            // expression.
            return "< locator is empty >";
        }
        String trimmedLocator = locator.trim();

        int indexOf = trimmedLocator.indexOf("=");
        String restOfTheLocatorEscaped = "";

        // The value is only taken when '=' appears after the first character; a locator ending in
        // '=' gives "", e.g. "text=" becomes By.linkText("").
        if (indexOf > 0) {
            if ((indexOf + 1) >= trimmedLocator.length()) {
                restOfTheLocatorEscaped = "\"\"";
            } else {
                restOfTheLocatorEscaped = "\"" + EscapeUtils.escape(trimmedLocator.substring(indexOf + 1)) + "\"";
            }
        }

        String locatorLowerCase = trimmedLocator.toLowerCase();

        if (locatorLowerCase.startsWith("id=")) {
            return String.format("By.id(%s)", restOfTheLocatorEscaped);
        } else if (locatorLowerCase.startsWith("class=") || locatorLowerCase.startsWith("classname=")) {
            return String.format("By.className(%s)", restOfTheLocatorEscaped);
        } else if (locatorLowerCase.startsWith("linktext=") || locatorLowerCase.startsWith("text=")) {
            return String.format("By.linkText(%s)", restOfTheLocatorEscaped);
        } else if (locatorLowerCase.startsWith("xpath=")) {
            return String.format("By.xpath(%s)", restOfTheLocatorEscaped);
        } else {
            // Uses the untrimmed original locator, not trimmedLocator.
            locator = "\"" + toXpath(locator) + "\"";
            return String.format("By.xpath(%s)", locator);
        }
    }

    private static String toXpath(String locator) {
        locator = EscapeUtils.escape(locator);
        if (locator.startsWith("/") || locator.startsWith("./")) {
            return locator;
        } else {
            String[] split = locator.split("=");
            if (split.length == 2) {
                return "//*[@" + split[0] + "='" + split[1] + "']";
            } else {
                return locator;
            }
        }
    }

    /**
     * Returns null for non-object targets, for commands with no arguments and for drag, sending
     * them to the generic translation. Method names matched by no branch leave driverCommand
     * empty, so the result is one empty line.
     */
    public List<String> translateObjectCommand(ScenarioScanner scanner, Command command) {

        if (command.getTargetType() != CommandType.object) {
            return null;
        }

        if (command.getArguments().size() == 0) {
            return null;
        }

        String by = locatorOf(command);

        LinkedList<String> commands = new LinkedList<>();

        String driverCommand = "";

        if ("waitForElement".equals(command.getMethod())) {
            // The timeout is recorded in milliseconds and truncated to whole seconds for
            // WebDriverWait, e.g. 10000 gives 10, 1500 gives 1 and 999 gives 0; a non-numeric
            // value throws and is logged by buildTestMethod.
            long timeout = Long.parseLong(command.getArguments().get(1).getValue());
            String timeoutSeconds = String.valueOf(TimeUnit.MILLISECONDS.toSeconds(timeout));
            driverCommand = String.format("new WebDriverWait(driver, %s).until(ExpectedConditions.presenceOfElementLocated(%s));",
                    timeoutSeconds, by);
        } else if ("click".equals(command.getMethod())) {
            driverCommand = String.format("driver.findElement(%s).click();", by);
        } else if ("elementSendText".equals(command.getMethod())) {
            driverCommand = String.format("driver.findElement(%s).sendKeys(\"%s\");", by, escapeJava(command.getArguments().get(1).getValue()));
        } else if ("verifyElementFound".equals(command.getMethod())) {
            driverCommand = String.format("driver.findElement(%s);", by);
        } else if ("elementGetProperty".equals(command.getMethod())) {
            // The per-method counter gives attribute1-style names that stay distinct when the same
            // command appears several times.
            int id = scanner.nextCount("elementGetProperty");
            driverCommand = String.format("String attribute%d = driver.findElement(%s).getAttribute(\"%s\");", id, by, escapeJava(command.getArguments().get(1).getValue().trim()));
        } else if ("elementSwipe".equals(command.getMethod())) {
            if (appiumVersion.isFive()) {
                driverCommand = "// element-swipe command is not supported in appium client 5";
            } else {
                // The direction is uppercased into an enum constant, e.g. "up" gives
                // SwipeElementDirection.UP; the third argument is inserted as raw text.
                String direction = command.getArguments().get(1).getValue().toUpperCase().trim();
                if (direction.isEmpty()) {
                    direction = EMPTY_STRING;
                } else {
                    direction = "SwipeElementDirection." + direction;
                }
                driverCommand = String.format("driver.findElement(%s).swipe(%s, %s);",
                        by,
                        direction,
                        command.getArguments().get(2).getValue().trim()
                );
            }

        } else if ("elementGetText".equals(command.getMethod())) {
            driverCommand = String.format("String text%d = driver.findElement(%s).getText();", scanner.nextCount("elementGetText"), by);
        } else if ("swipeWhileNotFound".equals(command.getMethod())) {
            // Returns right away with a script call instead of the driverCommand path below.
            String scriptArguments = swipeWhileNotFoundArgs(scanner, command);

            return Arrays.asList(
                    "driver.executeScript(\"seetest:client.swipeWhileNotFound(" + scriptArguments + ")\");");
        } else if ("drag".equals(command.getMethod())) {
            return null;
        }

        commands.add(driverCommand);

        return commands;
    }

    /**
     * Builds a quoted string literal ready for executeScript. The first two arguments are wrapped
     * in \", a fixed 0 comes third and the item argument is inserted raw. For example, NATIVE,
     * xpath=//list and Item give elementListSelect(\"NATIVE\", \"xpath=//list\", 0, Item).
     */
    protected String elementListSelectArgs(Command command) {

        String elementLocatorType = "\\\"" + command.getArguments().get(0).getValue() + "\\\"";
        String elementLocatorValue = "\\\"" + command.getArguments().get(1).getValue() + "\\\"";
        String itemName = command.getArguments().get(2).getValue();

        String arguments = String.join(", ", elementLocatorType,
                elementLocatorValue,
                "0",
                itemName
        );

        return "\"seetest:client.elementListSelect(" + arguments + ")\"";
    }

    /**
     * Formats every argument, then inserts the command's context at index 3 and a literal 0 at
     * index 5 of the already grown list. For a0..a5 this gives a0, a1, a2, context, a3, 0, a4, a5.
     * Fewer than four original arguments throw IndexOutOfBoundsException.
     */
    protected String swipeWhileNotFoundArgs(ScenarioScanner scanner, Command command) {
        List<String> arguments = command.getArguments().stream().
                map(this::formatArgument).collect(Collectors.toList());

        // get command context,
        String context = scanner.contextFor(command);
        context = "\\\"" + context + "\\\"";
        arguments.add(3, context);

        // insert a fixed "0" argument at position 5
        arguments.add(5, "0");

        return String.join(", ", arguments);
    }

    /**
     * Returns an empty list for a null or non-app command, a removeApp line with the raw unescaped
     * value for uninstall, and null for any other app method.
     */
    private static List<String> uninstallCommands(ScenarioScanner scanner, Command command) {
        if (command == null || command.getTargetType() != CommandType.app) {
            return new ArrayList<>();
        }

        List<String> result = new ArrayList<>();

        if ("uninstall".equals(command.getMethod())) {
            result.add("driver.removeApp(\"" + command.getArguments().get(0).getValue() + "\");");
            return result;
        } else {
            return null;
        }
    }

    /**
     * Web scenarios open the configured URL before any command. Each command is translated on its
     * own, and an exception only logs a warning and skips that command. The body is indented once
     * here and once more by generate.
     */
    protected List<String> buildTestMethod(ScenarioScanner scanner) {
        List<String> lines = new ArrayList<>();
        if (scanner.appConfig.web) {
            lines.add("driver.get(\"" + scanner.appConfig.url + "\");");
        }
        for (Command command : scanner.scenario.getCommands()) {
            try {
                lines.addAll(translateCommand(scanner, command));
            } catch (Exception e) {
                LOGGER.warning("Exception while translating command " + e);
            }
        }

        List<String> methodLines = new ArrayList<>();
        methodLines.add(framework.testAnnotation);
        methodLines.add("public void test" + TranslatorRegistry.sanitizeName(scanner.scenario.getName()) + "() {");
        methodLines.addAll(indentAll(lines));
        methodLines.add("}");

        return methodLines;
    }

    /**
     * Collects setUp body lines in order: report and name capabilities that refer to the generated
     * fields, grid credentials, udid, browser or app capabilities, platform name, and finally
     * driver creation. It then wraps them in the framework's setUp method preceded by a blank
     * line.
     */
    protected List<String> buildCapabilities(ScenarioScanner scanner) {
        CloudServerData cloudServerConnection = null;

        List<String> capabilities = new ArrayList<>();

        addCapability(CapabilityKey.REPORT_DIRECTORY, new StringValue("reportDirectory"), capabilities);
        addCapability(CapabilityKey.REPORT_FORMAT, new StringValue("reportFormat"), capabilities);
        addCapability(CapabilityKey.TEST_NAME, new StringValue("testName"), capabilities);
        // Grid mode has three outcomes. Without a connected server it writes a comment plus empty
        // credential placeholders. With a server in cloud mode it refers to the accessKey field.
        // With a server outside cloud mode it fills the username and leaves password and project
        // empty.
        if (TranslatorRegistry.getInstance().isGridMode()) {
            cloudServerConnection = new CloudServerUtils().getConnectedCloudServer();
            if (cloudServerConnection == null) {
                // Currently not connected as Cloud or grid
                if (TranslatorRegistry.getInstance().isCloudMode()) {
                    // If currently in cloud mode add the code to connect to the specific cloud using access key
                    capabilities.add(
                            comment("In order to use the grid code generation, you need to be connected to the cloud"));
                    addCapability(CapabilityKey.ACCESS_KEY, quote(EMPTY_STRING), capabilities);

                } else {
                    capabilities.add(
                            comment("In order to use the grid code generation, you need to be connected to the cloud"));
                    addCapability(CapabilityKey.USERNAME, quote(EMPTY_STRING), capabilities);
                    addCapability(CapabilityKey.PASSWORD, quote(EMPTY_STRING), capabilities);
                    capabilities.add(comment("In case your user is assign to more then single project"));
                    addCapability(CapabilityKey.PROJECT_NAME, quote(EMPTY_STRING), capabilities);

                }

            } else {
                // Currently connected to the cloud server
                if (TranslatorRegistry.getInstance().isCloudMode()) {
                    addCapability(CapabilityKey.ACCESS_KEY, new StringValue("accessKey"), capabilities);
                } else {
                    addCapability(CapabilityKey.USERNAME, quote(cloudServerConnection.getUserName()), capabilities);
                    addCapability(CapabilityKey.PASSWORD, quote(EMPTY_STRING), capabilities);
                    capabilities.add(comment("In case your user is assign to a single project leave empty, otherwise please specify the project name"));
                    addCapability(CapabilityKey.PROJECT_NAME, quote(EMPTY_STRING), capabilities);

                }
            }
        }

        // With no serial number the udid capability gets placeholder text asking the user to
        // choose a device.
        String udid = scanner.deviceInfo.serialNumber == null ? "* please select a device *" : scanner.deviceInfo.serialNumber;
        addCapability(CapabilityKey.UDID, quote(udid), capabilities);

        if (scanner.appConfig.web) {
            // Safari is used on iOS and Chrome on everything else; the null value is never
            // written, because addCapability emits setBrowserName for these two keys.
            CapabilityKey browser = CapabilityKey.CHROME;
            if (scanner.deviceInfo.isIOS()) {
                browser = CapabilityKey.SAFARI;
            }

            addCapability(browser, null, capabilities);
        } else {
            if (scanner.appConfig.includeApp) {
                addCapability(CapabilityKey.APP, appPath(scanner), capabilities);

                if (scanner.appConfig.cloud) {
                    // The app version is written only for cloud apps that include the app and have
                    // a non-empty version.
                    if (scanner.appConfig.appVersion != null && !scanner.appConfig.appVersion.isEmpty()) {
                        addCapability(CapabilityKey.APP_VERSION, quote(scanner.appConfig.appVersion), capabilities);
                    }
                }
            }

            // Package and activity are used only when both are set; otherwise a bundle id is used
            // if present.
            if (scanner.appConfig.appActivity != null && scanner.appConfig.appPackage != null) {
                addCapability(CapabilityKey.APP_PACKAGE, quote(scanner.appConfig.appPackage), capabilities);
                addCapability(CapabilityKey.APP_ACTIVITY, quote(scanner.appConfig.appActivity), capabilities);
            } else if (scanner.appConfig.bundleId != null) {
                addCapability(CapabilityKey.BUNDLE_ID, quote(scanner.appConfig.bundleId), capabilities);
            }

            // These flags are written only when true, as an unquoted true.
            if (scanner.appConfig.noReset) {
                addCapability(CapabilityKey.NO_REST, String.valueOf(scanner.appConfig.noReset), capabilities);
            }
            if (scanner.appConfig.instrument) {
                addCapability(CapabilityKey.INSTRUMENT_APP, String.valueOf(scanner.appConfig.instrument), capabilities);
            }
        }

        // If on cloud also get the specific grid url
        StringBuffer sBuffer = new StringBuffer();
        if (cloudServerConnection != null) {

            // in case of http or https
            if (cloudServerConnection.isSecure()) {
                sBuffer.append("https://");
            } else {
                sBuffer.append("http://");
            }

            // add the host of the cloud server
            sBuffer.append(cloudServerConnection.getHost());
            sBuffer.append(":");

            // add the port of the cloud server
            sBuffer.append(cloudServerConnection.getPort());

        } else {
            sBuffer.append("http://localhost:" + StudioModel.getInstance().getAppiumPort());
        }

        // The platformName capability is added only when this object is an AndroidCodeExporter.
        if (this instanceof AndroidCodeExporter) {
            String platform = scanner.deviceInfo.isAndroid() ? "android" : "ios";
            addCapability(CapabilityKey.PLATFORM_NAME, quote(platform), capabilities);
        }

        // Driver creation is appended after every capability so that dc is complete before the
        // driver constructor reads it.
        addDriverInit(sBuffer.toString(), scanner, capabilities);
        List<String> setupLines = new ArrayList<>();

        setupLines.add(EMPTY_STRING);

        addSetUp(setupLines, capabilities);

        return setupLines;
    }

    public void addDriverInit(String endPoint, ScenarioScanner scanner, List<String> capabilities) {
        // Uses driverType(false) as the constructor type and the hub path under the endpoint; new
        // URL is why setUp declares MalformedURLException.
        capabilities.add("driver = new " + scanner.driverType(false) + "(new URL(\"" +
                endPoint + "/wd/hub\"), dc);");

        capabilities.add("driver.setLogLevel(Level.INFO);");
    }

    /**
     * Wraps the capability lines, indented one level, in a setUp method carrying the framework's
     * before-annotation.
     */
    public void addSetUp(List<String> setupLines, List<String> capabilities) {
        setupLines.add(framework.beforeAnnotation);
        setupLines.add("public void setUp() throws MalformedURLException {");
        setupLines.addAll(indentAll(capabilities));
        setupLines.add("}");
    }

    /**
     * An explicit app file path wins and has its backslashes doubled for a Java literal. Otherwise
     * a cloud prefix is combined with package/activity or the bundle id, e.g. cloud with com.a and
     * .Main gives "cloud:com.a/.Main". With neither, a quoted placeholder comment is returned.
     */
    protected String appPath(ScenarioScanner scanner) {
        if (scanner.appConfig.appFilePath != null)
            return scanner.appConfig.appFilePath == null ? quote(EMPTY_STRING) : quote(escapeBackslashes(scanner.appConfig.appFilePath));
        String appCapability;
        String prefix = "";
        String cloudSpecificSuffix = "";
        if (scanner.appConfig.cloud) {
            prefix = "cloud:";
        }
        if (scanner.appConfig.appActivity != null && scanner.appConfig.appPackage != null) {
            appCapability = prefix + scanner.appConfig.appPackage + "/" + scanner.appConfig.appActivity + cloudSpecificSuffix;
        } else if (scanner.appConfig.bundleId != null) {
            appCapability = prefix + scanner.appConfig.bundleId + cloudSpecificSuffix;
        } else {
            appCapability = "/* application full file path */";
        }
        return quote(appCapability);
    }

    public String newUrlExpression(String endPoint) {
        // For an endpoint E this gives new URL("E/wd/hub").
        return "new URL(" + quote(endPoint + "/wd/hub") + ")";
    }

    /**
     * A StringValue is written verbatim (field names, expressions); any other value goes through
     * String.valueOf, so quote() results keep their quotes, booleans stay unquoted and null
     * becomes null. The key's Java constant is used when it has one, otherwise its quoted string
     * value.
     */
    public void addCapability(CapabilityKey key, Object value, List<String> lines) {
        String capabilityValue = String.valueOf(value);
        if (value != null && value instanceof StringValue) {
            capabilityValue = ((StringValue) value).getValue();
        }

        if (key != CapabilityKey.CHROME && key != CapabilityKey.SAFARI) {
            if (key.getJavaFlavor() != null) {
                lines.add("dc.setCapability(" + key.getJavaFlavor() + ", " + capabilityValue + ");");
            } else {
                lines.add("dc.setCapability(\"" + key.getValue() + "\", " + capabilityValue + ");");
            }
        } else {
            lines.add("dc.setBrowserName(" + key.getJavaFlavor() + ");");
        }
    }

    public void addCommand(String command, List<String> lines, Object... arguments) {
        // Same as addDriverCall without a result variable; scanner can be null because it is only
        // read when returnType is set.
        addDriverCall(null, null, null, command, lines, arguments);
    }

    /**
     * A non-null returnType declares a variable named variableName plus
     * scanner.nextCount(command), so repeated calls get distinct names. In that case scanner must
     * be non-null; addCommand passes null for both.
     */
    public void addDriverCall(String returnType, String variableName, ScenarioScanner scanner, String command,
                              List<String> lines, Object... arguments) {
        StringBuffer line = new StringBuffer();

        if (returnType != null) {
            line.
                    append(returnType).
                    append(' ').
                    append(variableName).
                    append(scanner.nextCount(command)).
                    append(" = ");
        }

        line.
                append("driver.").
                append(command).
                append("(");

        // Starts true so no separator is written before the first argument, and is cleared after
        // each one.
        boolean seenFirstArgument = true;
        for (Object argument : arguments) {
            if (!seenFirstArgument) {
                line.append(", ");
            }
            seenFirstArgument = false;
            // A StringValue is inserted verbatim, a String is quoted without escaping (callers
            // escape first), and anything else is appended via toString. For example,
            // StringValue("10") and "x" give driver.swipe(10, "x").
            if (argument instanceof StringValue) {
                line.append(((StringValue) argument).getValue());
            } else if (argument instanceof String) {
                line.append(quote((String) argument));
            } else {
                line.append(argument);
            }
        }

        line.
                append(")").
                append(statementTerminator());

        lines.add(line.toString());
    }

    /**
     * Hook that subclasses can override to change how each generated driver call ends.
     */
    public String statementTerminator() {
        return ";";
    }

    public String comment(String text) {
        return "// " + text;
    }

    public String quoteEscaped(String text) {
        // Wraps text in \" so it can sit inside a generated string literal, like the other script
        // arguments.
        return "\\\"" + text + "\\\"";
    }

    public String quote(String text) {
        return "\"" + text + "\"";
    }

    public String emptyQuoted() {
        return quote(EMPTY_STRING);
    }

    /**
     * Regex replacement that doubles each backslash, e.g. C:\apps\a.apk becomes C:\\apps\\a.apk;
     * null returns null.
     */
    public String escapeBackslashes(String str) {
        if (str == null) {
            return null;
        }
        return str.replaceAll("\\\\", "\\\\\\\\");
    }

    protected String indentBy(int indent, String string) {
        return StringUtils.repeat(" ", indent) + string;
    }

    protected String indentThree(String string) {
        return indentLine(indentTwo(string));
    }

    protected String indentTwo(String string) {
        return indentLine(indentLine(string));
    }

    protected String indentLine(String string) {
        return indentBy(INDENT_SIZE, string);
    }

    /**
     * Adds one level to every line; nested calls add up, so test-method body lines get two levels
     * in the final output.
     */
    protected List<String> indentAll(List<String> lines) {
        return lines.stream().map(this::indentLine).collect(Collectors.toList());
    }

    @Override
    public String generate(Scenario scenario) {
        // A null scenario returns a message string instead of code.
        if (scenario == null) {
            return "No Available Scenario";
        }

        ScenarioScanner scanner = ScenarioScanner.create(scenario);

        List<String> lines = new ArrayList<>();

        // Imports are written before any command is translated, so they depend on the flags the
        // scanner already holds and not on the translation output.
        addImports(scanner, lines);
        List<String> classLines = new ArrayList<>();
        addClassHeader(scenario, classLines);
        classLines.addAll(indentAll(buildFieldDeclarations(scanner)));
        classLines.addAll(indentAll(buildCapabilities(scanner)));
        classLines.add(EMPTY_STRING);
        classLines.addAll(indentAll(buildTestMethod(scanner)));
        classLines.add(EMPTY_STRING);
        classLines.addAll(indentAll(tearDownLines()));
        lines.addAll(classLines);

        closeClass(lines);
        // Joins with the library's newline constant; the blank entries added above become empty
        // lines between the sections.
        return String.join(TextConstants.NEW_LINE, lines);
    }

    protected void closeClass(List<String> lines) {
        lines.add("}");
    }

    protected void addClassHeader(Scenario scenario, List<String> output) {
        output.add("public class " + TranslatorRegistry.sanitizeName(scenario.getName()) + " {");
    }

    /**
     * Each conditional import follows a scanner flag tied to the code that uses it. iOS gets the
     * IOS driver types, and any other device gets the Android ones.
     */
    protected void addImports(ScenarioScanner scanner, List<String> output) {
        output.add("//package <set your test package>;");
        if (scanner.deviceInfo.isIOS()) {
            output.add("import io.appium.java_client.remote.IOSMobileCapabilityType;");
            output.add("import io.appium.java_client.ios.IOSDriver;");
            output.add("import io.appium.java_client.ios.IOSElement;");
        } else {
            output.add("import io.appium.java_client.remote.AndroidMobileCapabilityType;");
            output.add("import io.appium.java_client.android.AndroidDriver;");
            output.add("import io.appium.java_client.android.AndroidElement;");
        }
        if (appiumVersion.isFive()) {
            // Matches the Appium 5 Android launch branch that writes new Activity(...).
            if (scanner.deviceInfo.isAndroid() && scanner.launch) {
                output.add("import io.appium.java_client.android.Activity;");
            }
            // Matches the Appium 5 dragcoordinates branch, which uses TouchAction and Duration.
            if (scanner.swipe) {
                output.add("import io.appium.java_client.TouchAction;");
                output.add("import java.time.Duration;");
            }
        }
        if (scanner.appConfig.web) {
            output.add("import io.appium.java_client.remote.MobileBrowserType;");
        }
        output.add("import io.appium.java_client.remote.MobileCapabilityType;");
        if (scanner.deviceInfo.isAndroid() && scanner.getDeviceButton()) {
            output.add("import io.appium.java_client.android.AndroidKeyCode;");
        }
        // SwipeElementDirection appears only in Appium 4 elementSwipe output.
        if (scanner.getSwipe() && appiumVersion.isFour()) {
            output.add("import io.appium.java_client.SwipeElementDirection;");
        }
        if (scanner.getCapture()) {
            output.add("import org.openqa.selenium.OutputType;");
            output.add("import java.io.File;");
        }
        if (scanner.getWaitForElement()) {
            output.add("import org.openqa.selenium.support.ui.ExpectedConditions;");
            output.add("import org.openqa.selenium.support.ui.WebDriverWait;");
        }
        if (scanner.getOrientation()) {
            output.add("import org.openqa.selenium.ScreenOrientation;");
        }
        output.add("import org.openqa.selenium.remote.DesiredCapabilities;");
        if (scanner.getElementCommand()) {
            output.add("import org.openqa.selenium.By;");
        }
        output.add("import " + framework.imports + ";");
        output.add("import java.net.URL;");
        output.add("import java.net.MalformedURLException;");
        output.add("import java.util.logging.Level;");
        if (scanner.getContextList()) {
            output.add("import java.util.Set;");
        }
        output.add(EMPTY_STRING);
    }

    @Override
    public String name() {
        // The display name combines the framework's name with the Appium version's string form.
        return "Java (" + framework.name + " + " + appiumVersion + ")";
    }

    @Override
    public String getTitle() {
        return "Code Export";
    }

    @Override
    public String getMimeType() {
        return "text/java";
    }

    @Override
    public boolean isEditable() {
        return true;
    }

    @Override
    public boolean isSupported() {
        return true;
    }
}
