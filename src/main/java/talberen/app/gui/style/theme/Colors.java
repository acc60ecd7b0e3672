/*
 * Shared colour constants; panel backgrounds are white.
 */
package talberen.app.gui.style.theme;

import java.awt.Color;

/**
 * The application's colours.
 */
public class Colors {
	public static final Color PANEL_BACKGROUND = Color.WHITE;
}
