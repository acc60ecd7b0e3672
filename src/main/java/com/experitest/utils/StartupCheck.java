package com.experitest.utils;

import java.awt.GraphicsEnvironment;

/**
 * Checks, before anything else starts, that the studio can run here: it needs a display.
 */
public class StartupCheck {

	public static void check() {
		if (GraphicsEnvironment.isHeadless()) {
			System.err.println(Messages.getString("startup.noDisplay"));
			System.exit(1);
		}
	}
}
