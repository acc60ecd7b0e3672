/*
 * A borderless, unfilled JButton with a hand cursor and rollover enabled. The getters give the
 * colours for each link state and the underline rule.
 */
package talberen;

import java.awt.Color;
import java.awt.Cursor;

import javax.swing.JButton;

/**
 * A button drawn as a hyperlink by BasicLinkButtonUI; it shows as visited once clicked.
 */
public class LinkButton extends JButton {
	private static final long serialVersionUID = 1L;

	/** Underline always. */
	public static final int ALWAYS_UNDERLINE = 0;

	private boolean linkVisited = false;

	public LinkButton(String text) {
		super(text);
		setBorderPainted(false);
		setContentAreaFilled(false);
		setFocusPainted(false);
		setRolloverEnabled(true);
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		// Set by the button's own listener on the first press and never reset.
		addActionListener(e -> linkVisited = true);
	}

	@Override
	public void updateUI() {
		// Runs on every look-and-feel update, so the link UI is installed again each time instead
		// of the default button UI.
		setUI(BasicLinkButtonUI.createUI(this));
	}

	public Color getLinkColor() {
		return Color.BLUE;
	}

	public Color getActiveLinkColor() {
		return Color.RED;
	}

	public Color getVisitedLinkColor() {
		return new Color(0x800080);
	}

	public Color getDisabledLinkColor() {
		return Color.GRAY;
	}

	public boolean isLinkVisited() {
		return linkVisited;
	}

	public int getLinkBehavior() {
		return ALWAYS_UNDERLINE;
	}
}
