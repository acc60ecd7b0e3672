package talberen.app.rules;

import com.experitest.talberen.apps.Application;

/**
 * Rules on the applications the tests run.
 */
public class AppRules {
	/**
	 * The entry "no.app" stands for no application, so it has no identifiers to write.
	 */
	public static boolean skipsIdentifiers(Application app) {
		return "no.app".equals(app.getName());
	}
}
