package talberen;

/**
 * Reserve the cloud device for the given minutes, add it and open it.
 */
class ReserveCommand extends UriCommand {
	int duration;

	ReserveCommand(String deviceId, int duration, int port) {
		super(CommandType.RESERVE, deviceId, port);
		this.duration = duration;
	}
}
