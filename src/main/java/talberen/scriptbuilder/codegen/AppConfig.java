package talberen.scriptbuilder.codegen;

import com.experitest.device.DeviceType;
import com.experitest.image.agent.appium.AppCapability;
import com.experitest.image.agent.appium.AppManager;
import com.experitest.talberen.apps.Application;

import talberen.app.rules.AppRules;

import org.apache.commons.lang3.StringUtils;

public class AppConfig {
	public String url = "http://";
	public boolean webBrowser = false;
	String installPath = null;
	boolean instrument = false;
	boolean noReset = false;
	boolean install = false;
	public String appLocation = null;
	public String androidPackage = null;
	public String androidActivity = null;
	public String iosBundleId = null;
	boolean appFlag = false;

	public AppConfig() {
		Application selectedApp = AppManager.MANAGER.getSelectedApp();
		if (selectedApp == null)
			return;
		appFlag = selectedApp.isFlagged();
		String name = selectedApp.getName();
		if (name.startsWith("Chrome") || name.startsWith("Safari")) {
			webBrowser = true;
			Object o = AppManager.MANAGER.getAppCapabilityValue(selectedApp, AppCapability.URL);
			url = (o != null && !o.toString().trim().isEmpty()) ? o.toString() : "http://";
		} else {
			if (!AppRules.skipsIdentifiers(selectedApp)) {
				if (selectedApp.getType() == DeviceType.ANDROID) {
					androidPackage = stripCloudPrefix(selectedApp.getPackageName());
					androidActivity = selectedApp.getMainActivity();
				} else {
					iosBundleId = stripCloudPrefix(selectedApp.getBundleIdentifier());
				}
				appLocation = selectedApp.getAppLocation();
			}
			instrument = AppManager.MANAGER.getAppCapabilityBoolean(selectedApp, AppCapability.INSTRUMENT);
			noReset = AppManager.MANAGER.getAppCapabilityBoolean(selectedApp, AppCapability.NO_RESET);
			install = AppManager.MANAGER.getAppCapabilityBoolean(selectedApp, AppCapability.INSTALL);
			// An instrumented app prefers its file. Otherwise, or if that is not a valid artifact,
			// the original file is used. If neither is valid, installPath stays null.
			if (install) {
				if (instrument && ScenarioScanner.isAppArtifact(selectedApp.getFile())) {
					installPath = selectedApp.getFile().getAbsolutePath();
				} else if (ScenarioScanner.isAppArtifact(selectedApp.getOriginalFile())) {
					installPath = selectedApp.getOriginalFile().getAbsolutePath();
				}
			}
		}
	}

	/**
	 * Blank input comes back unchanged. "cloud:com.x" gives "com.x", while a bare "cloud:" is kept
	 * because the length must exceed 6.
	 */
	private String stripCloudPrefix(String value) {
		if (StringUtils.isBlank(value)) {
			return value;
		}
		String val = value.trim();
		if (val.startsWith("cloud:") && val.length() > 6) {
			return val.substring(6);
		}
		return val;
	}
}
