package talberen;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.log4j.Logger;

/**
 * Reads the commands of the program's URI scheme: {@code <scheme>://reserve?deviceId=ID&duration=MINUTES&port=PORT}
 * and {@code <scheme>://release?deviceId=ID&cleanup=true|false&port=PORT}. The scheme may be any;
 * without a port no answer is sent.
 */
class UriCommandParser {

	/**
	 * The command of the launch line; null when it names none, lacks the device id or has a number
	 * that is not one.
	 */
	static UriCommand parseCommand(String uriLine, Logger log) {
		String uri = getCommandUri(uriLine);
		String name;
		try {
			name = new URI(uri).getHost();
		} catch (Exception e) {
			log.warn("Not a URI: " + uri);
			return null;
		}
		boolean reserve = "reserve".equalsIgnoreCase(name);
		if (!reserve && !"release".equalsIgnoreCase(name)) {
			return null;
		}
		String deviceId = null;
		String duration = null;
		String cleanup = null;
		int port = -1;
		try {
			for (NameValuePair param : parseQueryParameters(uri)) {
				switch (param.getName()) {
				case "deviceId" -> deviceId = param.getValue();
				case "duration" -> duration = param.getValue();
				case "cleanup" -> cleanup = param.getValue();
				case "port" -> port = Integer.parseInt(param.getValue());
				default -> log.debug("Ignored parameter " + param);
				}
			}
			if (deviceId == null) {
				log.warn("No deviceId in " + uri);
				return null;
			}
			return reserve ? new ReserveCommand(deviceId, Integer.parseInt(duration), port)
					: new ReleaseCommand(deviceId, cleanup == null ? null : Boolean.valueOf(cleanup), port);
		} catch (NumberFormatException e) {
			log.warn("Not a number in " + uri + ": " + e.getMessage());
			return null;
		}
	}

	/**
	 * The URI in the launch line, which may be quoted and followed by other arguments.
	 */
	static String getCommandUri(String uriLine) {
		for (String part : uriLine.trim().split("\\s+")) {
			part = part.replace("\"", "");
			if (part.contains(":")) {
				return part;
			}
		}
		return uriLine.trim().replace("\"", "");
	}

	/**
	 * The decoded query parameters of the URI, in their order; none when it is not a URI.
	 */
	static List<NameValuePair> parseQueryParameters(String uri) {
		try {
			return URLEncodedUtils.parse(new URI(uri), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return new ArrayList<>();
		}
	}
}
