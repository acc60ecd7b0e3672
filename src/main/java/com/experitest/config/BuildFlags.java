package com.experitest.config;

/**
 * What this build of the program is made for.
 */
public class BuildFlags {
	/** A build for the public cloud: without a private-cloud licence only its login is offered. */
	public static boolean publicCloud;
}
