package talberen.app.controller;

import talberen.app.gui.MainFrame;

/**
 * Holds the main window and what the user selected in it.
 */
public class ApplicationController {
	private static final ApplicationController instance = new ApplicationController();
	private MainFrame frame;

	public static ApplicationController getInstance() {
		return instance;
	}

	public synchronized MainFrame getFrame() {
		if (frame == null) {
			frame = new MainFrame();
		}
		return frame;
	}
}
