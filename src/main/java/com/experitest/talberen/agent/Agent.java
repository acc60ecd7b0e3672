package com.experitest.talberen.agent;

/**
 * The device agent the Appium sessions run through; the studio has one, the local agent.
 */
public class Agent {
	public static final Agent LOCAL = new Agent();
}
