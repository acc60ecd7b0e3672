package com.experitest.talberen.web;

import java.awt.Desktop;
import java.net.URI;

/**
 * Opens pages in the system's web browser.
 */
public class BrowserLauncher {

	public static void openURL(String url) throws Exception {
		Desktop.getDesktop().browse(new URI(url));
	}
}
