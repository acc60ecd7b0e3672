package talberen.scriptbuilder.codegen;

import com.experitest.device.DeviceType;
import com.experitest.image.agent.appium.AppCapability;
import com.experitest.image.agent.appium.AppiumManager;
import com.experitest.talberen.apps.Application;

import talberen.app.rules.AppRules;

import org.apache.commons.lang3.StringUtils;

public class AppConfig {
	public String url = "http://";
	public boolean web = false;
	String appFilePath = null;
	boolean instrument = false;
	boolean noReset = false;
	boolean includeApp = false;
	/** The app's identifier had the cloud: prefix: the app is kept in the cloud. */
	boolean cloud = false;
	/** No application gives its version here, so none is written. */
	String appVersion = null;
	boolean useAppVersion = false;
	public String appLocation = null;
	public String appPackage = null;
	public String appActivity = null;
	public String bundleId = null;
	boolean appFlag = false;

	public AppConfig() {
		Application selectedApp = AppiumManager.MANAGER.getSelectedApp();
		if (selectedApp == null)
			return;
		appFlag = selectedApp.isFlagged();
		String name = selectedApp.getName();
		if (name.startsWith("Chrome") || name.startsWith("Safari")) {
			web = true;
			Object urlValue = AppiumManager.MANAGER.getAppCapabilityValue(selectedApp, AppCapability.URL);
			url = (urlValue != null && !urlValue.toString().trim().isEmpty()) ? urlValue.toString() : "http://";
		} else {
			if (!AppRules.skipsIdentifiers(selectedApp)) {
				if (selectedApp.getType() == DeviceType.ANDROID) {
					appPackage = stripCloudPrefix(selectedApp.getPackageName());
					appActivity = selectedApp.getMainActivity();
				} else {
					bundleId = stripCloudPrefix(selectedApp.getBundleIdentifier());
				}
				appLocation = selectedApp.getAppLocation();
			}
			instrument = AppiumManager.MANAGER.getAppCapabilityBoolean(selectedApp, AppCapability.INSTRUMENT);
			noReset = AppiumManager.MANAGER.getAppCapabilityBoolean(selectedApp, AppCapability.NO_RESET);
			includeApp = AppiumManager.MANAGER.getAppCapabilityBoolean(selectedApp, AppCapability.INSTALL);
			// An instrumented app prefers its file. Otherwise, or if that is not a valid artifact,
			// the original file is used. If neither is valid, appFilePath stays null.
			if (includeApp) {
				if (instrument && ScenarioScanner.isAppArtifact(selectedApp.getFile())) {
					appFilePath = selectedApp.getFile().getAbsolutePath();
				} else if (ScenarioScanner.isAppArtifact(selectedApp.getOriginalFile())) {
					appFilePath = selectedApp.getOriginalFile().getAbsolutePath();
				}
			}
		}
	}

	/**
	 * Blank input comes back unchanged. "cloud:com.x" gives "com.x", while a bare "cloud:" is kept
	 * because the length must exceed 6. A stripped prefix marks the app as kept in the cloud.
	 */
	private String stripCloudPrefix(String value) {
		if (StringUtils.isBlank(value)) {
			return value;
		}
		String val = value.trim();
		if (val.startsWith("cloud:") && val.length() > 6) {
			cloud = true;
			return val.substring(6);
		}
		return val;
	}
}
