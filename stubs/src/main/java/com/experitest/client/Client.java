package com.experitest.client;

import com.experitest.device.DeviceInfo;
import com.experitest.device.DeviceType;
import com.experitest.device.ManagedDevice;
import com.experitest.device.management.DeviceFactory;
import com.experitest.device.manager.DeviceManager;
import com.experitest.device.manager.IosDeviceFactory;
import com.experitest.image.agent.AgentManager;
import com.experitest.image.agent.screen.ScreenStream;
import com.experitest.talberen.model.StudioModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Stands for the link to the local device agent, the program that drives the devices. It reaches
 * the agent while the agent stand-in runs (AgentManager), on this machine and on the agent's port
 * (agent.port). The agent drives a device the studio has registered and that is attached here or
 * reserved in the cloud. What the device's screen shows is its visual dump in the stand-in data
 * file (screen.SERIAL; web page content under a "web" node), and its installed applications are
 * listed there too (apps.SERIAL). Commands find elements by xpath=..., by attribute=value (text=OK,
 * id=name) or by a text; the index picks among the matches. Each command leaves its result in the
 * last command result map: a failure gives status false, the exception and its message, and the
 * screen's picture as outFile, and throws unless setThrowExceptionOnFail(false); a question the
 * device answers no to (isElementFound, waitForElement, swipeWhileNotFound) gives status false and
 * the picture, without an exception. Each command is a step of the report that generateReport
 * writes, as HTML or XML, in the folder setReporter made.
 */
public class Client {
	private static final Pattern QUERY = Pattern.compile("@(\\w+)\\s*=\\s*'([^']*)'");
	private static final Set<String> ACTIONS = new HashSet<>(Arrays.asList("home", "back", "menu", "unlock", "landscape", "portrait",
			"change orientation", "recent apps", "power", "volume up", "volume down", "enter"));
	/** The applications installed on each device, by serial number. */
	private static final Map<String, Set<String>> installed = new ConcurrentHashMap<>();

	private boolean throwExceptionOnFail = true;
	private String projectBaseDirectory = System.getProperty("user.dir");
	private final Properties properties = new Properties();
	private final Properties substitutions = new Properties();
	private ManagedDevice device;
	private Document screen;
	private Element focused;
	private String context = "NATIVE_APP";
	private String monitored;
	private long videoStart = -1;
	private File reportFile;
	private String testName;
	private int pictures;
	private final List<String[]> steps = new ArrayList<>();
	private Map<String, Object> lastResult = new HashMap<>();

	public Client(String host, int port, boolean useSessionID) {
		if (!AgentManager.getInstance().isRunning() || port != StudioModel.getInstance().getAgentPort()
				|| !("127.0.0.1".equals(host) || "localhost".equals(host))) {
			throw new IllegalStateException("Failed to connect to the agent at " + host + ":" + port);
		}
	}

	public void setThrowExceptionOnFail(boolean throwExceptionOnFail) {
		this.throwExceptionOnFail = throwExceptionOnFail;
	}

	public void setProjectBaseDirectory(String path) {
		projectBaseDirectory = path;
	}

	public void setProperty(String key, String value) {
		properties.setProperty(key, value);
	}

	public Map<String, Object> getLastCommandResultMap() {
		return lastResult;
	}

	/**
	 * Element values that are keys of the file are replaced by the file's values.
	 */
	public void setLanguagePropertiesFile(String path) {
		run(() -> {
			try (InputStream in = new FileInputStream(file(path))) {
				substitutions.load(in);
			}
			return null;
		}, "setLanguagePropertiesFile", path);
	}

	/**
	 * Makes the run's report folder, testName/TIME under the directory, and returns the report
	 * file's path.
	 */
	public String setReporter(String type, String directory, String testName) {
		String path = run(() -> {
			if (!type.equalsIgnoreCase("html") && !type.equalsIgnoreCase("xml")) {
				throw new IllegalArgumentException("Unknown reporter type " + type);
			}
			File folder = new File(file(directory), testName + File.separator + new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date()));
			folder.mkdirs();
			this.testName = testName;
			reportFile = new File(folder, type.equalsIgnoreCase("html") ? "index.html" : "report.xml");
			return reportFile.getAbsolutePath();
		}, "setReporter", type, directory, testName);
		steps.clear();
		return path;
	}

	/**
	 * Writes the report of the steps so far and returns its path.
	 */
	public String generateReport() {
		return run(() -> {
			if (reportFile == null) {
				throw new IllegalStateException("No reporter was set");
			}
			StringBuilder report = new StringBuilder();
			boolean html = reportFile.getName().endsWith(".html");
			String name = xml(testName), on = xml(String.valueOf(device));
			report.append(html ? "<html><head><meta charset=\"UTF-8\"><title>" + name + "</title></head><body><h1>" + name + "</h1><p>Device: " + on
					+ "</p>\n<table border=\"1\"><tr><th>#</th><th>Step</th><th>Status</th><th>Message</th><th>Picture</th></tr>\n"
					: "<report name=\"" + name + "\" device=\"" + on + "\">\n");
			for (int i = 0; i < steps.size(); i++) {
				String[] s = steps.get(i);
				String file = s[3] == null ? "" : new File(s[3]).getName();
				report.append(html ? "<tr><td>" + (i + 1) + "</td><td>" + xml(s[0]) + "</td><td>" + s[1] + "</td><td>" + xml(s[2]) + "</td><td>"
						+ (file.isEmpty() ? "" : "<a href=\"" + xml(file) + "\">" + xml(file) + "</a>") + "</td></tr>\n"
						: "  <step index=\"" + (i + 1) + "\" command=\"" + xml(s[0]) + "\" status=\"" + s[1] + "\" message=\"" + xml(s[2]) + "\" file=\""
								+ xml(file) + "\"/>\n");
			}
			report.append(html ? "</table></body></html>\n" : "</report>\n");
			Files.write(reportFile.toPath(), report.toString().getBytes(StandardCharsets.UTF_8));
			return reportFile.getAbsolutePath();
		}, "generateReport");
	}

	public void releaseClient() {
		device = null;
	}

	// the devices

	public void setDevice(String device) {
		run(() -> select(DeviceManager.getInstance().getDeviceByName(device), device), "setDevice", device);
	}

	public void setApplicationTitle(String title) {
		run(() -> select(DeviceManager.getInstance().getDeviceByName(title), title), "setApplicationTitle", title);
	}

	/**
	 * Waits for a registered device that matches the query, such as @os='android' and
	 * @name='Phone' (name, serialnumber, os, model, manufacturer, version), then works on it.
	 */
	public String waitForDevice(String query, int timeout) {
		return run(() -> {
			for (long end = System.currentTimeMillis() + timeout;; Thread.sleep(500)) {
				for (ManagedDevice candidate : DeviceManager.getInstance().getDevices()) {
					if (matches(candidate, query)) {
						select(candidate, candidate.getName());
						return candidate.getName();
					}
				}
				if (System.currentTimeMillis() > end) {
					throw new IllegalStateException("No device matches " + query);
				}
			}
		}, "waitForDevice", query, timeout);
	}

	/**
	 * Registers the attached device of the serial number under the name (or one made unique from
	 * it) and returns its name.
	 */
	public String addDevice(String serialNumber, String name) {
		return run(() -> {
			ManagedDevice known = DeviceManager.getInstance().getDeviceBySerialNumber(serialNumber);
			if (known != null) {
				return known.getName();
			}
			DeviceInfo info = DeviceFactory.getInstance().getDeviceInfos().stream().filter(i -> serialNumber.equalsIgnoreCase(i.getSerialNumber()))
					.findFirst().orElseThrow(() -> new IllegalStateException("No device " + serialNumber + " is attached"));
			ManagedDevice added = info.getDeviceType() == DeviceType.ANDROID ? DeviceFactory.createRemoteDevice(info) : IosDeviceFactory.createDevice(info);
			added.setName(DeviceManager.getInstance().getUniqueDeviceName(added, name));
			DeviceManager.getInstance().addDevice(added);
			return added.getName();
		}, "addDevice", serialNumber, name);
	}

	public String getDevicesInformation() {
		return run(() -> {
			StringBuilder xml = new StringBuilder("<devices>\n");
			for (ManagedDevice d : DeviceManager.getInstance().getDevices()) {
				xml.append("  <device");
				attributes(d).forEach((key, value) -> xml.append(" " + key + "=\"" + xml(value) + "\""));
				xml.append(" status=\"" + d.getDeviceState() + "\"/>\n");
			}
			return xml.append("</devices>").toString();
		}, "getDevicesInformation");
	}

	public void removeDevice(String serialNumber) {
		run(() -> {
			ManagedDevice d = DeviceManager.getInstance().getDeviceBySerialNumber(serialNumber);
			if (d == null) {
				throw new IllegalStateException("No device " + serialNumber + " is registered");
			}
			DeviceManager.getInstance().removeDevice(d);
			return null;
		}, "removeDevice", serialNumber);
	}

	public void resetDeviceBridge() {
		run(() -> {
			DeviceFactory.getInstance().refresh();
			return null;
		}, "resetDeviceBridge");
	}

	/**
	 * The attached devices, a line each.
	 */
	public String getConnectedDevices() {
		return run(() -> DeviceFactory.getInstance().getDeviceInfos().stream().map(DeviceInfo::toString).collect(Collectors.joining("\n")),
				"getConnectedDevices");
	}

	public void release() {
		run(() -> {
			device();
			device = null;
			return null;
		}, "release");
	}

	public void setNetworkConditions(String profile) {
		run(() -> {
			properties.setProperty(device().getName() + ".network", profile);
			return null;
		}, "setNetworkConditions", profile);
	}

	public void startMonitor(String packageName) {
		run(() -> {
			device();
			monitored = packageName + "," + System.currentTimeMillis();
			return null;
		}, "startMonitor", packageName);
	}

	/**
	 * Writes the monitored application and how long it was monitored to the CSV file (monitor.csv
	 * in the report folder when none is given) and returns its path.
	 */
	public String getMonitorsData(String csvFilePath) {
		return run(() -> {
			if (monitored == null) {
				throw new IllegalStateException("No monitor was started");
			}
			String[] m = monitored.split(",");
			File csv = csvFilePath.isEmpty() ? new File(folder(), "monitor.csv") : file(csvFilePath);
			Files.write(csv.toPath(), ("Device,Application,Start,Duration (ms)\n" + device().getName() + "," + m[0] + "," + new Date(Long.parseLong(m[1])) + ","
					+ (System.currentTimeMillis() - Long.parseLong(m[1])) + "\n").getBytes(StandardCharsets.UTF_8));
			monitored = null;
			return csv.getAbsolutePath();
		}, "getMonitorsData", csvFilePath);
	}

	public void startVideoRecord() {
		run(() -> {
			device();
			videoStart = System.currentTimeMillis();
			return null;
		}, "startVideoRecord");
	}

	/**
	 * The recording: the screen's picture at its end.
	 */
	public String stopVideoRecord() {
		return run(() -> {
			if (videoStart < 0) {
				throw new IllegalStateException("No video recording was started");
			}
			videoStart = -1;
			return picture("video");
		}, "stopVideoRecord");
	}

	public String capture() {
		return run(() -> picture("capture"), "capture");
	}

	public void sleep(int time) {
		run(() -> {
			Thread.sleep(time);
			return null;
		}, "sleep", time);
	}

	// applications

	/**
	 * An http address opens in the browser; otherwise the application (before a '/' the activity)
	 * must be installed.
	 */
	public void launch(String activityURL, boolean instrument, boolean stopIfRunning) {
		run(() -> {
			if (!activityURL.startsWith("http") && !apps().contains(activityURL.split("/")[0])) {
				throw new IllegalStateException("Application " + activityURL + " is not installed on " + device().getName());
			}
			return null;
		}, "launch", activityURL, instrument, stopIfRunning);
	}

	/**
	 * Installs the file (an .apk on Android, an .ipa or .app on iOS), relative to the project
	 * folder; the application is the file's name without its extension.
	 */
	public void install(String path, boolean instrument, boolean keepData) {
		run(() -> {
			File app = file(path);
			if (!app.exists()) {
				throw new IllegalStateException("File " + app + " not found");
			}
			String name = app.getName(), extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
			if (device().getDeviceType() == DeviceType.ANDROID ? !extension.equals("apk") : !extension.equals("ipa") && !extension.equals("app")) {
				throw new IllegalStateException(name + " cannot be installed on " + device().getDeviceType().getDeviceTypeString());
			}
			apps().add(name.substring(0, name.lastIndexOf('.')));
			return null;
		}, "install", path, instrument, keepData);
	}

	public void uninstall(String application) {
		run(() -> {
			if (!apps().remove(application)) {
				throw new IllegalStateException("Application " + application + " is not installed on " + device().getName());
			}
			return null;
		}, "uninstall", application);
	}

	// the screen

	public void dragCoordinates(int x1, int y1, int x2, int y2, int time) {
		run(() -> {
			point(x1, y1);
			return point(x2, y2);
		}, "dragCoordinates", x1, y1, x2, y2, time);
	}

	public void swipe(String direction, int offset, int time) {
		run(() -> direction(direction), "swipe", direction, offset, time);
	}

	public void pinch(int x, int y) {
		run(() -> point(x, y), "pinch", x, y);
	}

	public void deviceAction(String action) {
		run(() -> {
			device();
			if (!ACTIONS.contains(action.toLowerCase())) {
				throw new IllegalArgumentException("Unknown device action " + action);
			}
			return null;
		}, "deviceAction", action);
	}

	public void setContext(String context) {
		run(() -> {
			if (!Arrays.asList(contexts()).contains(context)) {
				throw new IllegalArgumentException("No context " + context + " on " + device().getName());
			}
			this.context = context;
			return null;
		}, "setContext", context);
	}

	/**
	 * NATIVE_APP, and WEBVIEW_1 while a web page shows.
	 */
	public String[] getContextList() {
		return run(this::contexts, "getContextList");
	}

	/**
	 * The script is not run; the answer is the web page's text.
	 */
	public String hybridRunJavascript(String zone, int index, String script) {
		return run(() -> texts("WEB"), "hybridRunJavascript", zone, index, script);
	}

	/**
	 * The screen's dump; Web gives only the web page.
	 */
	public String getVisualDump(String type) {
		return run(() -> {
			Node dump = "web".equalsIgnoreCase(type) ? zone("WEB") : screen();
			StringWriter out = new StringWriter();
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(dump), new StreamResult(out));
			return out.toString();
		}, "getVisualDump", type);
	}

	/**
	 * Types into the element clicked last.
	 */
	public void sendText(String text) {
		run(() -> {
			device();
			if (focused != null) {
				focused.setAttribute("text", focused.getAttribute("text") + text);
			}
			return null;
		}, "sendText", text);
	}

	public void closeKeyboard() {
		run(() -> {
			device();
			focused = null;
			return null;
		}, "closeKeyboard");
	}

	/**
	 * The texts the zone shows, a line each; TEXT is the whole screen.
	 */
	public String getText(String zone) {
		return run(() -> texts(zone), "getText", zone);
	}

	// elements

	public boolean isElementFound(String zone, String element) {
		return Boolean.TRUE.equals(run(() -> !find(zone, element).isEmpty(), "isElementFound", zone, element));
	}

	public void click(String zone, String element, int index, int clickCount) {
		run(() -> {
			focused = element(zone, element, index);
			return null;
		}, "click", zone, element, index, clickCount);
	}

	public void elementSendText(String zone, String element, int index, String text) {
		run(() -> {
			element(zone, element, index).setAttribute("text", text);
			return null;
		}, "elementSendText", zone, element, index, text);
	}

	public void verifyElementFound(String zone, String element, int index) {
		run(() -> {
			element(zone, element, index);
			return null;
		}, "verifyElementFound", zone, element, index);
	}

	public String elementGetProperty(String zone, String element, int index, String property) {
		return run(() -> element(zone, element, index).getAttribute(property), "elementGetProperty", zone, element, index, property);
	}

	public String elementGetText(String zone, String element, int index) {
		return run(() -> element(zone, element, index).getAttribute("text"), "elementGetText", zone, element, index);
	}

	public void elementSwipe(String zone, String element, int index, String direction, int offset, int time) {
		run(() -> {
			element(zone, element, index);
			return direction(direction);
		}, "elementSwipe", zone, element, index, direction, offset, time);
	}

	public boolean waitForElement(String zone, String element, int index, int timeout) {
		return Boolean.TRUE.equals(run(() -> {
			for (long end = System.currentTimeMillis() + timeout; find(zone, element).size() <= index; Thread.sleep(200)) {
				if (System.currentTimeMillis() > end) {
					return false;
				}
			}
			return true;
		}, "waitForElement", zone, element, index, timeout));
	}

	/**
	 * Swipes up to the rounds while the element is not found, and clicks it when found and asked
	 * to.
	 */
	public boolean swipeWhileNotFound(String direction, int offset, int swipeTime, String zone, String element, int index, int delay, int rounds,
			boolean click) {
		return Boolean.TRUE.equals(run(() -> {
			direction(direction);
			for (int round = 0; find(zone, element).size() <= index; round++) {
				if (round == rounds) {
					return false;
				}
				Thread.sleep(swipeTime + delay);
			}
			if (click) {
				focused = element(zone, element, index);
			}
			return true;
		}, "swipeWhileNotFound", direction, offset, swipeTime, zone, element, index, delay, rounds, click));
	}

	public void elementListSelect(String listLocator, String element, int index, boolean click) {
		run(() -> {
			Element list = element("NATIVE", listLocator, 0);
			List<Element> items = find(list, element);
			if (items.size() <= index) {
				throw new IllegalStateException("Element " + element + " was not found in the list " + listLocator);
			}
			if (click) {
				focused = items.get(index);
			}
			return null;
		}, "elementListSelect", listLocator, element, index, click);
	}

	/**
	 * The element is dragged by the offsets; where it ends must be on the screen.
	 */
	public void drag(String zone, String element, int index, int xOffset, int yOffset) {
		run(() -> {
			Element e = element(zone, element, index);
			return point(number(e, "x") + xOffset, number(e, "y") + yOffset);
		}, "drag", zone, element, index, xOffset, yOffset);
	}

	// the agent's own work

	/**
	 * Runs a command and records its result and its step.
	 */
	private <T> T run(Callable<T> work, String command, Object... args) {
		String text = command + "(" + Arrays.stream(args).map(String::valueOf).collect(Collectors.joining(", ")) + ")";
		lastResult = new HashMap<>();
		T answer = null;
		Exception failure = null;
		try {
			answer = work.call();
		} catch (Exception e) {
			failure = e;
		}
		boolean passed = failure == null && !Boolean.FALSE.equals(answer);
		String message = failure == null ? answer == null ? "" : String.valueOf(answer) : String.valueOf(failure.getMessage());
		lastResult.put("status", passed);
		lastResult.put("logLine", text + (message.isEmpty() ? "" : ": " + message));
		if (!passed && device != null) {
			lastResult.put("outFile", picture("failure"));
		}
		if (failure != null) {
			lastResult.put("exception", failure.toString());
			lastResult.put("errorMessage", message);
		}
		steps.add(new String[] { text, passed ? "Passed" : "Failed", message, (String) lastResult.get("outFile") });
		if (failure != null && throwExceptionOnFail) {
			throw new RuntimeException(message, failure);
		}
		return answer;
	}

	private Object select(ManagedDevice chosen, String name) {
		if (chosen == null) {
			throw new IllegalStateException("No device " + name + " is registered");
		}
		chosen.validateReservation();
		chosen.initInjector();
		device = chosen;
		screen = null;
		focused = null;
		return null;
	}

	private ManagedDevice device() {
		if (device == null) {
			throw new IllegalStateException("No device was set");
		}
		return device;
	}

	private static Map<String, String> attributes(ManagedDevice d) {
		Map<String, String> values = new LinkedHashMap<>();
		values.put("name", d.getName());
		values.put("serialnumber", d.getSerialNumber());
		values.put("os", d.getDeviceType().getDeviceTypeString().toLowerCase());
		values.put("model", d.getModel());
		values.put("manufacturer", d.getManufacturer());
		values.put("version", d.getOsVersion());
		return values;
	}

	private static boolean matches(ManagedDevice d, String query) {
		Map<String, String> values = attributes(d);
		Matcher m = QUERY.matcher(query);
		boolean any = false;
		while (m.find()) {
			any = true;
			if (!m.group(2).equalsIgnoreCase(values.get(m.group(1).toLowerCase()))) {
				return false;
			}
		}
		return any;
	}

	private Set<String> apps() {
		return installed.computeIfAbsent(device().getSerialNumber(), serial -> Arrays.stream(DeviceFactory.readHostData().getProperty("apps." + serial, "").split(","))
				.map(String::trim).filter(app -> !app.isEmpty()).collect(Collectors.toCollection(ConcurrentHashMap::newKeySet)));
	}

	/**
	 * The device's screen, as the data file gives it.
	 */
	private Element screen() throws Exception {
		if (screen == null) {
			String dump = DeviceFactory.readHostData().getProperty("screen." + device().getSerialNumber(), "<hierarchy/>");
			screen = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(dump)));
		}
		return screen.getDocumentElement();
	}

	/**
	 * Where a zone's elements are: WEB the web page, any other the whole screen.
	 */
	private Element zone(String zone) throws Exception {
		if (!"WEB".equalsIgnoreCase(zone)) {
			return screen();
		}
		NodeList web = screen().getElementsByTagName("web");
		if (web.getLength() == 0) {
			throw new IllegalStateException("No web page shows on " + device().getName());
		}
		return (Element) web.item(0);
	}

	private String[] contexts() throws Exception {
		return screen().getElementsByTagName("web").getLength() > 0 ? new String[] { "NATIVE_APP", "WEBVIEW_1" } : new String[] { "NATIVE_APP" };
	}

	private String texts(String zone) throws Exception {
		return find(zone(zone), "xpath=//*[@text!='']").stream().map(e -> e.getAttribute("text")).collect(Collectors.joining("\n"));
	}

	private List<Element> find(String zone, String locator) throws Exception {
		return find(zone(zone), locator);
	}

	/**
	 * The elements under the node that the locator finds.
	 */
	private List<Element> find(Element under, String locator) throws Exception {
		String expression, value = locator;
		int eq = locator.indexOf('=');
		if (locator.startsWith("xpath=")) {
			expression = locator.substring(6);
			expression = expression.startsWith("/") ? "." + expression : expression;
		} else if (eq > 0 && locator.substring(0, eq).matches("\\w+")) {
			expression = ".//*[@" + locator.substring(0, eq) + "=$value]";
			value = locator.substring(eq + 1);
		} else {
			expression = ".//*[@text=$value or @id=$value]";
		}
		String wanted = substitutions.getProperty(value, value);
		XPath xpath = XPathFactory.newInstance().newXPath();
		xpath.setXPathVariableResolver(name -> wanted);
		NodeList nodes = (NodeList) xpath.evaluate(expression, under, XPathConstants.NODESET);
		List<Element> found = new ArrayList<>();
		for (int i = 0; i < nodes.getLength(); i++) {
			found.add((Element) nodes.item(i));
		}
		return found;
	}

	private Element element(String zone, String locator, int index) throws Exception {
		List<Element> found = find(zone, locator);
		if (found.size() <= index) {
			throw new IllegalStateException("Element " + locator + (index > 0 ? " (" + index + ")" : "") + " was not found in zone " + zone);
		}
		return found.get(index);
	}

	private static int number(Element e, String attribute) {
		return e.getAttribute(attribute).isEmpty() ? 0 : Integer.parseInt(e.getAttribute(attribute));
	}

	/**
	 * Throws unless the point is on the screen.
	 */
	private Object point(int x, int y) {
		String[] size = String.valueOf(device().getScreenSize()).split("x");
		if (size.length == 2 && (x < 0 || y < 0 || x >= Integer.parseInt(size[0]) || y >= Integer.parseInt(size[1]))) {
			throw new IllegalArgumentException("Point " + x + "," + y + " is off the " + device().getScreenSize() + " screen");
		}
		return null;
	}

	private Object direction(String direction) {
		device();
		if (!Arrays.asList("up", "down", "left", "right").contains(direction.toLowerCase())) {
			throw new IllegalArgumentException("Unknown direction " + direction);
		}
		return null;
	}

	/**
	 * Saves the screen's picture in the report folder and returns its path.
	 */
	private String picture(String kind) {
		File picture = new File(folder(), kind + "_" + ++pictures + ".jpg");
		try {
			Files.write(picture.toPath(), ScreenStream.nextPicture(device().getDeviceInfo(), device.getScreenQuality()));
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
		return picture.getAbsolutePath();
	}

	private File folder() {
		return reportFile != null ? reportFile.getParentFile() : new File(projectBaseDirectory);
	}

	private File file(String path) {
		File file = new File(path);
		return file.isAbsolute() ? file : new File(projectBaseDirectory, path);
	}

	private static String xml(String text) {
		return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
