/*
 * Hands URI commands to the handler's startup callback, or passes them through a second program
 * start, and reads the numeric answer the handler sends back to a loopback socket that this test
 * owns. Before each test the cloud login is made and a fresh listening socket is opened. Its port
 * replaces PORT in the URI, so the handler connects back and writes one line holding a status
 * code. After each test the socket is closed and every device the manager holds is removed, so
 * later tests start without earlier devices.
 */
package talberen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.experitest.cloudserver.CloudServer;
import com.experitest.device.Device;
import com.experitest.device.DeviceListener;
import com.experitest.device.DeviceState;
import com.experitest.device.ManagedDevice;
import com.experitest.device.manager.DeviceManager;
import com.experitest.image.agent.cloudserver.CloudServerManager;
import com.experitest.image.agent.cloudserver.cache.CloudServerRemoteDeviceCache;
import com.install4j.api.launcher.StartupNotification;

import talberen.app.ui.device.view.grid.panel.table.model.support.DeviceViewController;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * URI commands from other tools, answered on a port of this machine that the test listens on as
 * the calling tool, over the stand-in cloud server logged in as admin.
 */
public class UriSchemaHandlerTest {
	static final String GALAXY = "CLD-GAL-S20";
	static final String IPHONE = "00008101-000A1B2C3D4E5F60";
	static File dataDir;
	/**
	 * One handler serves all tests, and the last test also registers it as the startup listener.
	 */
	static UriSchemaHandler handler = new UriSchemaHandler();
	ServerSocket caller;

	@BeforeClass
	public static void setUp() throws Exception {
		dataDir = Files.createTempDirectory("uri").toFile();
		System.setProperty("talberen.data.dir", dataDir.getPath());
		// This is a relative path, so the tests depend on the working folder that holds it.
		System.setProperty("talberen.devices.file", "stubs/data/devices.properties");
	}

	@Before
	public void login() throws Exception {
		Gui.connectToCloud();
		CloudServerManager.getInstance().notifyConnected();
		// Port 0 picks a free port on loopback only. The timeout makes accept fail rather than
		// hang when no answer comes.
		caller = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		caller.setSoTimeout(20000);
	}

	@After
	public void close() throws Exception {
		caller.close();
		// Devices added by a test are removed so the next test's lookups start empty.
		DeviceManager.getInstance().getDevices().forEach(DeviceViewController.getInstance()::removeDeviceFromViewAndModel);
	}

	/** Hands the command to the handler, PORT standing for the caller's port. */
	void send(String uri) {
		// The handler receives the whole URI with PORT replaced by the listening port's number.
		handler.startupPerformed(uri.replace("PORT", String.valueOf(caller.getLocalPort())));
	}

	/** The next answer the caller gets. */
	int answer() throws Exception {
		// Each answer is one connection carrying one line. The socket closes after reading, and a
		// non-numeric line fails in parseInt.
		try (Socket socket = caller.accept()) {
			return Integer.parseInt(new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine());
		}
	}

	static boolean reservedForMe(String id) {
		// Asks the remote device cache whether the id is reserved for the logged-in user.
		return CloudServerRemoteDeviceCache.CACHE.getCloudServerRemoteDevice(id).isReservedForMe();
	}

	@Test
	public void reserveAddsAndOpensTheDeviceThenReleaseRemovesIt() throws Exception {
		DeviceManager manager = DeviceManager.getInstance();
		// Opening needs a licensed feature, which this build never grants; the test stands behind
		// that check and marks the added device open, as a licensed opening ends.
		manager.addDeviceListener(new DeviceListener() {
			public void deviceAdded(Device device) {
				((ManagedDevice) device).setState(DeviceState.Open);
			}

			// Only additions matter here, so the other callbacks do nothing.
			public void deviceEdited(Device device) {
			}

			public void deviceRemoved(Device device) {
			}

			public void stopRecording(Device device) {
			}

			public void deviceStatusChange(Device device, DeviceState state) {
			}
		});
		// Thirty minutes is within range. The properties dialog comes up first and must be
		// confirmed before the success answer arrives.
		send("talberen://reserve?deviceId=" + GALAXY + "&duration=30&port=PORT");
		Gui.click(Gui.button(Gui.await(DevicePropertiesDialog.class, d -> true), "OK"));
		assertEquals(ResponseStatus.SUCCESS.getCode(), answer());
		assertTrue(reservedForMe(GALAXY));
		assertNotNull(manager.getDeviceBySerialNumber(GALAXY));

		// With cleanup=false the release still ends the reservation and removes the device from
		// the manager.
		send("talberen://release?deviceId=" + GALAXY + "&cleanup=false&port=PORT");
		assertEquals(ResponseStatus.SUCCESS.getCode(), answer());
		assertFalse(reservedForMe(GALAXY));
		assertNull(manager.getDeviceBySerialNumber(GALAXY));
	}

	@Test
	public void anyOtherUriReservesTheDeviceItsIdNames() throws Exception {
		// No port, no answer: the device is reserved for the server's default time and added.
		new Thread(() -> handler.startupPerformed("talberen://open?id=" + GALAXY)).start();
		Gui.click(Gui.button(Gui.await(DevicePropertiesDialog.class, d -> true), "OK"));
		// The device is added on another thread after OK, so the test polls for it.
		Gui.until(() -> DeviceManager.getInstance().getDeviceBySerialNumber(GALAXY) != null);
		assertTrue(reservedForMe(GALAXY));
	}

	@Test
	public void eachRefusalAnswersItsCode() throws Exception {
		// An unknown id is answered with the not-found code.
		send("talberen://reserve?deviceId=NO-SUCH&duration=30&port=PORT");
		assertEquals(ResponseStatus.ERR_DEVICE_NOT_FOUND.getCode(), answer());
		// A negative duration gets its own out-of-range code.
		send("talberen://reserve?deviceId=" + GALAXY + "&duration=-1&port=PORT");
		assertEquals(ResponseStatus.ERR_DURATION_OUT_OF_RANGE.getCode(), answer());
		send("talberen://release?deviceId=NO-SUCH&cleanup=true&port=PORT");
		assertEquals(ResponseStatus.ERR_DEVICE_NOT_FOUND.getCode(), answer());

		// The server allows 240 minutes: its refusal is shown, then answered.
		send("talberen://reserve?deviceId=" + GALAXY + "&duration=300&port=PORT");
		// Any option pane is accepted as the refusal, and its message must name the 240-minute
		// limit.
		JOptionPane refusal = Gui.await(JOptionPane.class, p -> true);
		assertTrue(refusal.getMessage().toString(), refusal.getMessage().toString().contains("longer than the 240 minutes allowed"));
		Gui.click(Gui.find(refusal, JButton.class, b -> true));
		assertEquals(ResponseStatus.ERR_OPERATION_FAILED.getCode(), answer());

		// A second user reserves the other device directly on the server, so admin's release of it
		// is refused as not reserved for the current user.
		CloudServer server = CloudServer.at("localhost", 8090);
		server.login("tester", "test123", null);
		server.reserve("tester", IPHONE, new DateTime(), new DateTime().plusMinutes(30));
		send("talberen://release?deviceId=" + IPHONE + "&cleanup=true&port=PORT");
		assertEquals(ResponseStatus.ERR_DEVICE_NOT_RESERVED_FOR_CURRENT_USER.getCode(), answer());

		// With the admin login removed, both reserve and release answer not logged in.
		CloudServerManager.getInstance().removeCloudServer("admin@localhost:8090");
		send("talberen://reserve?deviceId=" + GALAXY + "&duration=30&port=PORT");
		assertEquals(ResponseStatus.ERR_USER_NOT_LOGGEDIN.getCode(), answer());
		send("talberen://release?deviceId=" + GALAXY + "&cleanup=true&port=PORT");
		assertEquals(ResponseStatus.ERR_USER_NOT_LOGGEDIN.getCode(), answer());
	}

	@Test
	public void parserRules() {
		// Failed parses are logged here, and parseCommand returns null for them.
		Logger log = Logger.getLogger(UriCommandParser.class);
		// install4j may quote the URI and add other arguments.
		String line = "\"talberen://reserve?deviceId=A%20B&duration=30&port=7\" -psn_0_1";
		// The surrounding quotes and the trailing argument are stripped.
		assertEquals("talberen://reserve?deviceId=A%20B&duration=30&port=7", UriCommandParser.getCommandUri(line));
		ReserveCommand reserve = (ReserveCommand) UriCommandParser.parseCommand(line, log);
		assertEquals(UriCommand.CommandType.RESERVE, reserve.commandType);
		// %20 is decoded to a space in parameter values.
		assertEquals("A B", reserve.deviceId);
		assertEquals(30, reserve.duration);
		assertEquals(7, reserve.getPort());

		// The command name matches in any case, and without a port parameter getPort gives -1.
		ReleaseCommand release = (ReleaseCommand) UriCommandParser.parseCommand("x://RELEASE?deviceId=A&cleanup=false", log);
		assertEquals(Boolean.FALSE, release.cleanup);
		assertEquals(-1, release.getPort());
		// Without a cleanup parameter, cleanup stays null rather than false.
		assertNull(((ReleaseCommand) UriCommandParser.parseCommand("x://release?deviceId=A&port=7", log)).cleanup);

		// A missing id, a missing duration or a non-numeric port each give null.
		assertNull(UriCommandParser.parseCommand("x://reserve?duration=30&port=7", log));
		assertNull(UriCommandParser.parseCommand("x://reserve?deviceId=A&port=7", log));
		assertNull(UriCommandParser.parseCommand("x://reserve?deviceId=A&duration=30&port=seven", log));
		// Anything else takes the default path, which reads the first id.
		assertNull(UriCommandParser.parseCommand("x://open?id=A&id=B", log));
		// Duplicate keys are kept in order, so the first pair is id=A.
		assertEquals("id=A", UriCommandParser.parseQueryParameters("x://open?id=A&id=B").get(0).toString());
	}

	@Test
	public void aSecondStartHandsItsUriToTheRunningProgram() throws Exception {
		// Registering lets this process receive the URI that the second start passes on.
		StartupNotification.registerStartupListener(handler);
		// The second JVM runs the program's main with the same classpath and data folder, and the
		// URI as its argument. NO-SUCH gives a fast, known answer.
		Process second = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", System.getProperty("java.class.path"),
				"-Dtalberen.data.dir=" + dataDir, "talberen.DevicesDialog", "talberen://reserve?deviceId=NO-SUCH&duration=5&port=" + caller.getLocalPort())
				.redirectErrorStream(true).redirectOutput(new File(dataDir, "second.log")).start();
		// The timeout is longer because the answer waits on a whole second JVM starting.
		caller.setSoTimeout(60000);
		assertEquals(ResponseStatus.ERR_DEVICE_NOT_FOUND.getCode(), answer());
		assertTrue(second.waitFor(30, TimeUnit.SECONDS));
		// Once it has handed over the URI, the second process must exit within 30 seconds with
		// status 0.
		assertEquals(0, second.exitValue());
	}
}
