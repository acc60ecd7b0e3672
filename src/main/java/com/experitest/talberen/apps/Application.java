package com.experitest.talberen.apps;

import com.experitest.device.DeviceType;

import java.io.File;

import lombok.Getter;
import lombok.Setter;

/**
 * An application the tests run: its name (a browser's starts with Chrome or Safari), the platform,
 * its identifiers, where it is kept and its files (the instrumented one and the original).
 */
@Getter
@Setter
public class Application {
	private String name;
	private DeviceType type;
	private String packageName;
	private String mainActivity;
	private String bundleIdentifier;
	private String appLocation;
	private File file;
	private File originalFile;
	/** Marked by the user. */
	private boolean flagged;
}
