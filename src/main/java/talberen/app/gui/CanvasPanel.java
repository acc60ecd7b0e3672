package talberen.app.gui;

import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * Shows the open device's screen, scaled by the zoom.
 */
public class CanvasPanel extends JPanel {
	private double zoom = 1;

	public void zoom(double factor) {
		zoom = factor;
		revalidate();
		repaint();
	}
}
