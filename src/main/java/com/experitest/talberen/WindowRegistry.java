package com.experitest.talberen;

import com.experitest.device.Device;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The windows open for each device, by the device's serial number and the kind of window; a
 * window is forgotten when it closes.
 */
public class WindowRegistry {
	private static final WindowRegistry instance = new WindowRegistry();
	private final Map<String, Window> windows = new ConcurrentHashMap<>();

	public static WindowRegistry getInstance() {
		return instance;
	}

	/**
	 * Null when no such window is open.
	 */
	public Window findWindow(String serialNumber, WindowType type) {
		return windows.get(type + ":" + serialNumber);
	}

	public void registerWindow(Device device, WindowType type, Window window) {
		String key = type + ":" + device.getDeviceInfo().getSerialNumber();
		windows.put(key, window);
		window.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				windows.remove(key, window);
			}
		});
	}
}
