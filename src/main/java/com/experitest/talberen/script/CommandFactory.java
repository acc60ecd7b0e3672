/*
 * Keeps a fixed table of step definitions and builds Command objects from it. Each definition is
 * one space-separated string: method name, return type, command type, then parameter specs of the
 * form type:Name or type:Name=default. The constructor splits every string once into a map keyed
 * by method name. createCommand turns the tokens after the first three into CommandParameter
 * objects, and createSetDeviceCommand builds on createCommand. The single instance is created when
 * the class loads.
 */
package com.experitest.talberen.script;

import com.experitest.talberen.command.Command;
import com.experitest.talberen.command.CommandParameter;
import com.experitest.talberen.command.CommandType;
import com.experitest.talberen.command.ReturnType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The steps a script can hold: the device agent client's methods, each with its return type, what
 * it acts on and its parameters (type:Name=default value).
 */
public class CommandFactory {
	/**
	 * Starts with a space because it is appended straight after a command type. For example, click
	 * becomes "click VOID object zone:Zone=NATIVE string:Element integer:Index=0
	 * integer:ClickCount=1".
	 */
	private static final String ELEMENT = " zone:Zone=NATIVE string:Element integer:Index=0";
	/**
	 * Tokens are split on single spaces, so a default value must not contain a space. The type
	 * names must match the ReturnType, CommandType and ParameterType constants exactly, case
	 * included. A mismatch only fails with IllegalArgumentException when createCommand is called
	 * for that method.
	 */
	private static final String[] COMMANDS = {
			"comment VOID device string:Text",
			"setDevice VOID device application:Device",
			"setApplicationTitle VOID device application:Title",
			"waitForDevice STRING device string:Query integer:Timeout=300000",
			"addDevice STRING device string:SerialNumber string:Name",
			"getDevicesInformation STRING device",
			"removeDevice VOID device string:SerialNumber",
			"resetDeviceBridge VOID device",
			"getConnectedDevices STRING device",
			"release VOID device",
			"setNetworkConditions VOID device string:Profile",
			"startMonitor VOID device string:PackageName",
			"getMonitorsData STRING device string:CsvFilePath",
			"startVideoRecord VOID device",
			"stopVideoRecord STRING device",
			"launch VOID app string:ActivityURL bool:Instrument=false bool:StopIfRunning=true",
			"install VOID app string:Path bool:Instrument=false bool:KeepData=false",
			"uninstall VOID app string:Application",
			"sleep VOID device integer:Time=1000",
			"capture STRING device",
			"dragCoordinates VOID device integer:X1 integer:Y1 integer:X2 integer:Y2 integer:Time=2000",
			"swipe VOID device string:Direction=Down integer:Offset=0 integer:Time=500",
			"pinch VOID device integer:X integer:Y",
			"deviceAction VOID device string:Action=Home",
			"setContext VOID device string:Context=NATIVE_APP",
			"getContextList STRING_ARRAY device",
			"hybridRunJavascript STRING device zone:Zone=WEB integer:Index=0 string:Script",
			"getVisualDump STRING device dump_type:Type=Native",
			"elementListSelect VOID device string:ListLocator string:Element integer:Index=0 bool:Click=true",
			"sendText VOID device string:Text",
			"closeKeyboard VOID device",
			"getText STRING device zone:Zone=TEXT",
			"isElementFound BOOL object zone:Zone=NATIVE string:Element",
			"click VOID object" + ELEMENT + " integer:ClickCount=1",
			"elementSendText VOID object" + ELEMENT + " string:Text",
			"verifyElementFound VOID object" + ELEMENT,
			"elementGetProperty STRING object" + ELEMENT + " string:Property",
			"elementGetText STRING object" + ELEMENT,
			"elementSwipe VOID object" + ELEMENT + " string:Direction=Down integer:Offset=0 integer:Time=500",
			"waitForElement BOOL object" + ELEMENT + " integer:Timeout=10000",
			"swipeWhileNotFound BOOL object string:Direction=Down integer:Offset=0 integer:SwipeTime=2000" + ELEMENT
					+ " integer:Delay=1000 integer:Rounds=5 bool:Click=true",
			"drag VOID object" + ELEMENT + " integer:XOffset integer:YOffset" };
	/**
	 * Declared after COMMANDS because the constructor reads that array. Placed earlier, the
	 * constructor would run while COMMANDS is still null.
	 */
	private static final CommandFactory instance = new CommandFactory();
	private final Map<String, String[]> commands = new TreeMap<>();

	private CommandFactory() {
		for (String command : COMMANDS) {
			// The key is the text before the first space. An entry with no space makes substring
			// throw, and a repeated method name keeps only the later entry.
			commands.put(command.substring(0, command.indexOf(' ')), command.split(" "));
		}
	}

	public static CommandFactory getInstance() {
		return instance;
	}

	/**
	 * The methods, in alphabetical order.
	 */
	public String[] getCommandNames() {
		// TreeMap keys come out in case-sensitive String order, so "addDevice" comes before
		// "capture".
		return commands.keySet().toArray(new String[0]);
	}

	/**
	 * A new step of the method, its parameters at their default values ("" when none); null when
	 * the client has no such method.
	 */
	public Command createCommand(String method) {
		String[] spec = commands.get(method);
		if (spec == null) {
			return null;
		}
		List<CommandParameter> parameters = new ArrayList<>();
		// Tokens 0 to 2 are the name, the return type and the command type, so parameters start at
		// index 3.
		for (int i = 3; i < spec.length; i++) {
			String[] typeAndName = spec[i].split(":");
			// Adding "=" gives split something to cut on even when there is no default. "Text="
			// splits to ["Text"] because split drops trailing empty strings, so the value is "".
			// "Zone=NATIVE=" splits to ["Zone", "NATIVE"].
			String[] nameAndValue = (typeAndName[1] + "=").split("=");
			parameters.add(new CommandParameter(nameAndValue[0], ParameterType.valueOf(typeAndName[0]),
					nameAndValue.length > 1 ? nameAndValue[1] : ""));
		}
		// valueOf is exact: "VOID" maps to a constant only if ReturnType has one spelled the same
		// way.
		return new Command(method, ReturnType.valueOf(spec[1]), CommandType.valueOf(spec[2]), parameters);
	}

	/**
	 * The step that chooses the device of that name.
	 */
	public Command createSetDeviceCommand(String deviceName) {
		// Relies on the table having a setDevice entry with a Device parameter; otherwise
		// createCommand returns null.
		Command command = createCommand("setDevice");
		command.getParameter("Device").setValue(deviceName);
		return command;
	}
}
