package com.install4j.api.launcher;

import com.experitest.env.AppPaths;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.log4j.Logger;

/**
 * Stands for the install4j launcher runtime's single-instance mode. The first start of the
 * program listens on a free port of the loopback address and writes that port to the file
 * "instance.port" in the program's data folder. A later start that finds the running one there
 * hands it its command-line parameters (the text after the main class in "sun.java.command") and
 * ends; the running one passes them to its registered listener on a thread of its own.
 */
public class StartupNotification {
	private static final Logger _log = Logger.getLogger(StartupNotification.class);

	public interface Listener {
		void startupPerformed(String parameters);
	}

	public static void registerStartupListener(Listener listener) {
		File portFile = new File(AppPaths.getDataDirectory(), "instance.port");
		String command = System.getProperty("sun.java.command", "");
		String parameters = command.indexOf(' ') < 0 ? "" : command.substring(command.indexOf(' ') + 1);
		try {
			int port = Integer.parseInt(new String(Files.readAllBytes(portFile.toPath()), StandardCharsets.US_ASCII).trim());
			try (Socket running = new Socket(InetAddress.getLoopbackAddress(), port); OutputStream out = running.getOutputStream()) {
				out.write(parameters.getBytes(StandardCharsets.UTF_8));
			}
			_log.info("Handed the start parameters to the running instance: " + parameters);
			System.exit(0);
		} catch (IOException | NumberFormatException e) {
			// no running instance
		}
		try {
			ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
			Files.write(portFile.toPath(), String.valueOf(server.getLocalPort()).getBytes(StandardCharsets.US_ASCII));
			Thread accept = new Thread(() -> {
				while (true) {
					try {
						Socket later = server.accept();
						new Thread(() -> {
							try (InputStream in = later.getInputStream()) {
								listener.startupPerformed(new String(in.readAllBytes(), StandardCharsets.UTF_8));
							} catch (IOException e) {
								_log.error("Cannot read the parameters of a later start", e);
							}
						}).start();
					} catch (IOException e) {
						_log.error("Single-instance listener stopped", e);
						return;
					}
				}
			}, "StartupNotification");
			accept.setDaemon(true);
			accept.start();
		} catch (IOException e) {
			_log.error("Cannot listen for later starts", e);
		}
	}
}
