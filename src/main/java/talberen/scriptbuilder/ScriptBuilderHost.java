package talberen.scriptbuilder;

import java.awt.Graphics;

/**
 * Hosts the script builder in the main window and marks its state over the device table.
 */
public class ScriptBuilderHost {
	private static final ScriptBuilderHost instance = new ScriptBuilderHost();

	public static ScriptBuilderHost getInstance() {
		return instance;
	}

	/**
	 * Paints the script builder's marks over the table rows; no script builder runs in this
	 * studio, so there are none.
	 */
	public void paintRows(Graphics g, int rowCount, int selectedRow) {
	}
}
