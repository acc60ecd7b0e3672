/*
 * Adds a file appender to the root logger and reads the version through AppConfig. It then logs a
 * line and checks that the line reached the temp file, so reading the properties must not drop
 * appenders added before it.
 */
package com.experitest.config;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.junit.Test;

/**
 * Reading the program's properties leaves log4j's appenders as the start set them.
 */
public class AppConfigTest {

	@Test
	public void loadingKeepsTheLogFileAppender() throws Exception {
		File log = File.createTempFile("studio", ".log");
		Logger.getRootLogger().addAppender(new FileAppender(new PatternLayout("%m%n"), log.getPath()));
		AppConfig.getVersion();
		Logger.getLogger(AppConfigTest.class).info("after the version was read");
		assertTrue(new String(Files.readAllBytes(log.toPath())).contains("after the version was read"));
	}
}
