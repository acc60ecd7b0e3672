package talberen;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalButtonUI;

/**
 * One shared delegate serves every button: createUI ignores its argument, and no per-button state
 * is kept here.
 */
class BasicLinkButtonUI extends MetalButtonUI {
	private static final BasicLinkButtonUI instance = new BasicLinkButtonUI();

	/** Creates a new instance of BasicLinkButtonUI */
	public BasicLinkButtonUI() {
	}

	public static ComponentUI createUI(JComponent b) {
		return instance;
	}

	/**
	 * Method which renders the text of the current button.
	 * <P>
	 * 
	 * @param g
	 *            The Graphics context
	 * @param c
	 *            The current button
	 * @param textRect
	 *            Bounding rectangle to render the text.
	 * @param text
	 *            String to render
	 */
	@Override
	protected void paintText(Graphics g, JComponent c, Rectangle textRect, String text) {
		// This cast means the UI may only be installed on a LinkButton; any other component throws
		// ClassCastException.
		LinkButton b = (LinkButton) c;
		ButtonModel model = b.getModel();

		// The foreground is chosen before super.paintText, so both the text and the underline use
		// it. Pressed takes precedence over visited.
		if (model.isEnabled()) {
			if (model.isPressed()) {
				b.setForeground(b.getActiveLinkColor());
			} else if (b.isLinkVisited()) {
				b.setForeground(b.getVisitedLinkColor());
			} else {
				b.setForeground(b.getLinkColor());
			}
		} else {
			// With no disabled link color set, the current foreground is left unchanged.
			if (b.getDisabledLinkColor() != null) {
				b.setForeground(b.getDisabledLinkColor());
			}
		}

		super.paintText(g, c, textRect, text);

		int behavior = b.getLinkBehavior();
		// behavior 1 underlines on rollover only, 0 and 3 always underline
		boolean renderUnderline = behavior == 1 && model.isRollover() || behavior == LinkButton.ALWAYS_UNDERLINE || behavior == 3;
		if (renderUnderline) {
			FontMetrics fm = g.getFontMetrics();
			int x1 = textRect.x + getTextShiftOffset();
			// The underline sits one pixel above the bottom of the text line and moves with the
			// text's pressed shift offset.
			int y1 = textRect.y + fm.getAscent() + fm.getDescent() + getTextShiftOffset() - 1;
			int x2 = x1 + textRect.width - 1;
			int y2 = y1;
			if (model.isEnabled()) {
				g.setColor(b.getForeground());
				g.drawLine(x1, y1, x2, y2);
			} else {
				// A disabled underline uses the brightened background instead of the foreground.
				g.setColor(b.getBackground().brighter());
				g.drawLine(x1, y1, x2, y2);
			}
		}
	}
}
