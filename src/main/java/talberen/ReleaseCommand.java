package talberen;

/**
 * Release the cloud device, with or without the server's cleanup; null when the command did not
 * say.
 */
class ReleaseCommand extends UriCommand {
	final Boolean cleanup;

	ReleaseCommand(String deviceId, Boolean cleanup, int port) {
		super(CommandType.RELEASE, deviceId, port);
		this.cleanup = cleanup;
	}
}
