package talberen;

import com.experitest.device.manager.DeviceManager;
import com.experitest.image.agent.cloudserver.CloudServerManager;
import com.experitest.licenseutil.LicenseManager;
import com.experitest.logs.LogFiles;
import com.experitest.talberen.model.Settings;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 * The start-up work, done while the splash shows: the settings, the log file in the logs folder,
 * the devices of the open project, the saved cloud login and the licence.
 */
class StartupTask implements Runnable {
	private static final Logger _log = Logger.getLogger(StartupTask.class);

	@Override
	public void run() {
		Settings.init("seetest");
		SplashScreen.showSplash();
		try {
			Logger.getRootLogger().addAppender(new FileAppender(new PatternLayout("%d %-5p %c{1} - %m%n"),
					new File(LogFiles.getFolder(), "studio.log").getPath()));
		} catch (IOException e) {
			_log.warn("Cannot write the log file", e);
		}
		DeviceManager.getInstance();
		CloudServerManager.getInstance().connectSavedCloudServer();
		LicenseManager.getInstance().isLicensed();
	}
}
