package talberen;

/**
 * A command that another tool sends through the program's URI scheme: what to do, to which cloud
 * device, and the port on this machine that waits for the answer (negative: no answer wanted).
 */
abstract class UriCommand {
	enum CommandType {
		RESERVE, RELEASE
	}

	final CommandType commandType;
	final String deviceId;
	private final int port;

	UriCommand(CommandType commandType, String deviceId, int port) {
		this.commandType = commandType;
		this.deviceId = deviceId;
		this.port = port;
	}

	int getPort() {
		return port;
	}
}
