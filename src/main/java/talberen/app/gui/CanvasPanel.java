package talberen.app.gui;

import com.experitest.device.DeviceState;
import com.experitest.device.ManagedDevice;
import com.experitest.image.agent.screen.ScreenStream;

import talberen.app.controller.ApplicationController;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * Shows the open device's screen, scaled by the zoom: each second the selected device, while it
 * is open, gives a new picture, as its screen window shows it.
 */
public class CanvasPanel extends JPanel {
	private double zoom = 1;
	private Image picture;

	public CanvasPanel() {
		new Timer(1000, e -> showNextPicture()).start();
	}

	public void zoom(double factor) {
		zoom = factor;
		revalidate();
		repaint();
	}

	void showNextPicture() {
		ManagedDevice device = ApplicationController.getInstance().getSelectedDevice();
		picture = device != null && device.getDeviceState() == DeviceState.Open
				? new ImageIcon(ScreenStream.nextPicture(device.getDeviceInfo(), device.getScreenQuality())).getImage() : null;
		revalidate();
		repaint();
	}

	@Override
	public Dimension getPreferredSize() {
		return picture == null ? super.getPreferredSize()
				: new Dimension((int) (picture.getWidth(null) * zoom), (int) (picture.getHeight(null) * zoom));
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (picture != null) {
			g.drawImage(picture, 0, 0, getPreferredSize().width, getPreferredSize().height, null);
		}
	}
}
