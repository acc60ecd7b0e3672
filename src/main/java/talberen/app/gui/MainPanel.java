package talberen.app.gui;

import java.awt.CardLayout;
import java.awt.Component;

import javax.swing.JPanel;

/**
 * The main window's centre, showing one of its views at a time: the device screen in view mode,
 * the script in script mode.
 */
public class MainPanel extends JPanel {
	public static final String VIEW = "view";
	public static final String SCRIPT = "script";

	public MainPanel(Component view, Component script) {
		super(new CardLayout());
		add(view, VIEW);
		add(script, SCRIPT);
	}

	public void showView(String name) {
		((CardLayout) getLayout()).show(this, name);
	}
}
