package com.experitest.logs;

import com.experitest.env.AppPaths;

import java.io.File;

/**
 * Where the program writes its log files: the folder "logs" in the data folder.
 */
public class LogFiles {

	public static File getFolder() {
		return new File(AppPaths.getDataDirectory(), "logs");
	}
}
