/*
 * Receives the URI line the launcher passes at startup and turns it into a device reservation or
 * release on the cloud server. A line that parses into a command goes to reserveDevice or
 * releaseDevice. These validate it and answer early failures through sendResponse; otherwise they
 * register a listener and start a SwingWorker, and the listener or the worker's error path sends
 * the final status. A line that parses into no command falls back to launching a scene on macOS,
 * or to reserving the device named by an id query parameter, with no response sent.
 */
package talberen;

import com.experitest.device.manager.DeviceManager;
import com.experitest.image.agent.cloudserver.CloudServerManager;
import com.experitest.image.agent.cloudserver.cache.CloudServerRemoteDeviceCache;
import com.experitest.image.agent.remote.CloudServerRemoteDevice;
import com.install4j.api.launcher.StartupNotification;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.log4j.Logger;
import org.jdesktop.swingx.util.OS;

import talberen.devices.DeviceReservationUtil;
import talberen.devices.ErrorHandler;

public class UriSchemaHandler implements StartupNotification.Listener {
	static Logger mLog = Logger.getLogger(UriSchemaHandler.class);


	public void startupPerformed(String uriLine) {		
		if (uriLine == null) {
			mLog.error("uri schema command is null");
			return;
		}

		mLog.info("Start processing uri schema command [uriLine=" + uriLine + "] ...");

		if (uriLine.trim().isEmpty()) {
			mLog.error("uri schema command is empty [uriLine=" + uriLine + "]");
			return;
		}

		//get uri schema action
		UriCommand action = UriCommandParser.parseCommand(uriLine, Logger.getLogger(UriCommandParser.class));
		mLog.warn("uri schema command extract from: "  + uriLine);

		// A null result means the line is no known command, so the default branch below runs.
		if (action == null) {
			mLog.info("Executing uri schema default behaviour for: " + uriLine);
			String command = UriCommandParser.getCommandUri(uriLine);
			URI uri = null;
			try {
				uri = new URI(command);
			} catch (URISyntaxException e) {
				mLog.error("Failed to parse uri schema command [command=" + command + "]");
				return ;
			}
			
			// On macOS, a URI whose scheme is scene, in any letter case, is handed to
			// SceneLauncher and nothing else is done.
			if (OS.isMacOSX() && "scene".equalsIgnoreCase(uri.getScheme())) {
				SceneLauncher sceneLauncher = new SceneLauncher();
				boolean isOpen = sceneLauncher.launchScene(command);
				if(!isOpen){
					mLog.error("Unable to launch scene.");	
				}
				return;
			}
			
			List<NameValuePair> params = UriCommandParser.parseQueryParameters(command);

			String uriId = null;
			Iterator<NameValuePair> iter = params.iterator();
			// Only the first id parameter counts and later ones are ignored; a line with none is
			// dropped.
			while(iter.hasNext()) {
				NameValuePair i = iter.next();
				if("id".equals(i.getName())) {
					uriId = i.getValue();
					break;
				}
			}

			if (uriId == null) {
				mLog.error("Unable to parse URI. id wasn't found");
				return ;
			}

			CloudServerRemoteDevice deviceByID = getCloudServerRemoteDevice(uriId);
			// An id that is not in the remote-device cache ends processing without any response.
			if(deviceByID == null) {
				return ;
			}
			
			// The device is reserved with default ReserveOptions directly on the calling thread;
			// unlike reserveDevice, there is no listener and no port to answer.
			DeviceReservationUtil.reserveDevice(deviceByID, true, new ReserveOptions(), null);
			return ;
		}

		mLog.info("Extracted uri schema command of type [" + action.commandType + "]");

		switch (action.commandType) {
		case RESERVE:
			reserveDevice(action);
			break;
		case RELEASE:
			releaseDevice(action);
			break;
		default:
			mLog.warn("Unknown uri schema command: " + action.commandType);
		}
	}

	private CloudServerRemoteDevice getCloudServerRemoteDevice(String deviceId){
		return CloudServerRemoteDeviceCache.CACHE.getCloudServerRemoteDevice(deviceId);
	}

	
	/**
	 * Starts a ResponseSender carrying the status code for the given port. A null status or a
	 * negative port sends nothing, while port 0 still passes. Exceptions from creating or starting
	 * the sender are logged, not thrown, so the listeners and workers that call this never see
	 * them.
	 */
	void sendResponse(int port, ResponseStatus status) {
		if(status == null) {
			mLog.warn("will not send uri schema command return value, status = null ");
			return;
		}
		if(port < 0) {
			mLog.warn("will not send uri schema command return value, port = null");
			return;
		}
		try {			
			mLog.info("will send response to port=" + port + ", status=" + status.getCode());
			ResponseSender sender = new ResponseSender(port, status.getCode());
			sender.start();
		} catch (Exception e) {
			mLog.error("Unabled to send response " + e.getMessage(), e);
		}
	}

	private void reserveDevice(final UriCommand action) {
		if (action == null) {
			mLog.warn("Failed to reserve device with appium, command = null");
			return;
		}
		ReserveCommand command = null;
		try {
			// A command of another class fails the cast; the ClassCastException is caught and
			// nothing is sent back.
			command = (ReserveCommand)action;
		}catch (Exception e) {
			mLog.warn("Failed to cast reserve command: " + e.getMessage());
			return;
		}
		mLog.info("processing uri schema command: " + command.commandType + " ...");
		
		// Checks run in order: cloud-server login, then duration, then device in cache. The first
		// failure answers with its own status and stops.
		if(!(CloudServerManager.getInstance().isConnectedToCloudServer())) {			
			mLog.warn("Failed to reserve device, user is not loggedin to cloud-server");
			sendResponse(command.getPort(), ResponseStatus.ERR_USER_NOT_LOGGEDIN);
			return;
		}

		
		// Zero passes this check; only negative durations are rejected.
		if (command.duration < 0) {
			mLog.warn("Failed to reserve device, duration parameter" + command.duration + " must be greater than zero.");
			sendResponse(command.getPort(), ResponseStatus.ERR_DURATION_OUT_OF_RANGE);
			return;
		}
		// The cap is written back into the command, which the worker reads for ReserveOptions; for
		// example, 2000 becomes 1440 and 30 stays 30.
		command.duration = Math.min(command.duration, 1440);
		
		final ReserveDeviceListener listener = new ReserveDeviceListener(this, command);
		
		CloudServerRemoteDevice deviceByID = getCloudServerRemoteDevice(command.deviceId);
		if(deviceByID == null) {
			String msg = "The device [id=" + command.deviceId + "] could not be found.";
			mLog.warn("uri schema command failed to reserve device with appium, " + msg);
			sendResponse(command.getPort(), ResponseStatus.ERR_DEVICE_NOT_FOUND);
			return;
		}
		
		// Registered before the worker starts, so the Open event for this device can't arrive
		// unobserved. The listener sends SUCCESS and removes itself; a failed reservation removes
		// it and answers through the error callback.
		DeviceManager.getInstance().addDeviceListener(listener);
		
		// The worker gets both the listener and the callback. If its removal of the listener
		// succeeds after the reservation ends, the device never opened, and the callback answers
		// with the exception or null.
		final ErrorHandler errCallback = new ReserveErrorCallback(this, command);
		ReserveDeviceWorker worker = new ReserveDeviceWorker(this, deviceByID, command, listener, errCallback);
		worker.execute();
	}


	private void releaseDevice(final UriCommand action) {
		if (action == null) {
			mLog.warn("Failed to release device with appium, command = null");
			return;
		}
		mLog.info("uri schema command: " + action.commandType + " ...");
		ReleaseCommand command = null;
		try {
			command = (ReleaseCommand)action;
		}catch (Exception e) {
			mLog.warn("Failed to cast reserve command: " + e.getMessage());
			return;
		}

		// Checks run in order: login, then device in cache, then reserved for the current user.
		// Each failure sends its own status.
		if(!(CloudServerManager.getInstance().isConnectedToCloudServer())) {
			mLog.warn("Failed to release device, user is not loggedin to cloud-server");
			sendResponse(command.getPort(), ResponseStatus.ERR_USER_NOT_LOGGEDIN);
			return;
		}

		CloudServerRemoteDevice deviceByID = CloudServerRemoteDeviceCache.CACHE.getCloudServerRemoteDevice(command.deviceId);
		if(deviceByID == null) {
			String msg = "The device [id=" + command.deviceId + "] could not be found.";
			mLog.warn("uri schema command failed to release, " + msg);
			sendResponse(command.getPort(), ResponseStatus.ERR_DEVICE_NOT_FOUND);
			return;
		}
		if (deviceByID.isReservedForMe() == false){
			String msg = "The device [id=" + command.deviceId + "] is not reserved for me.";
			mLog.warn("uri schema command failed to release a device. " + msg);
			sendResponse(command.getPort(), ResponseStatus.ERR_DEVICE_NOT_RESERVED_FOR_CURRENT_USER);
			return;
		}

		final ReleaseEventListener listener = new ReleaseEventListener(this, command);
		// The listener is registered before the worker starts so the released event is not missed;
		// ReleaseDeviceWorker removes it again if the release throws.
		CloudServerManager.getInstance().addListener(listener);
		
		final ReleaseDeviceWorker worker = new ReleaseDeviceWorker(this, command, deviceByID, listener);
		worker.execute();
	}
}
