package talberen;

import com.experitest.talberen.web.BrowserLauncher;

/**
 * Hands a "scene" URI on to the application that the system opens it with.
 */
class SceneLauncher {

	boolean launchScene(String uri) {
		try {
			BrowserLauncher.openURL(uri);
			return true;
		} catch (Exception e) {
			UriSchemaHandler.mLog.error("Cannot open " + uri, e);
			return false;
		}
	}
}
