package talberen;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Sends the answer to a URI command to the port on this machine that the command named: the code
 * as text, then a line end.
 */
class ResponseSender extends Thread {
	private final int port;
	private final int code;

	ResponseSender(int port, int code) {
		super("ResponseSender-" + port);
		this.port = port;
		this.code = code;
	}

	@Override
	public void run() {
		try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port); OutputStream out = socket.getOutputStream()) {
			out.write((code + "\n").getBytes(StandardCharsets.US_ASCII));
		} catch (IOException e) {
			UriSchemaHandler.mLog.error("Cannot send the answer " + code + " to port " + port, e);
		}
	}
}
