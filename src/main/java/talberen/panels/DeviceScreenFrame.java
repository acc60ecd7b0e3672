package talberen.panels;

import com.experitest.device.DeviceState;
import com.experitest.device.DeviceWindow;
import com.experitest.device.GenericDevice;
import com.experitest.image.agent.screen.ScreenStream;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.Timer;

/**
 * The window that shows a device's screen: while it is open it shows a new picture from the
 * device each second, at the device's screen quality, and counts the bytes received.
 */
public class DeviceScreenFrame extends JFrame implements DeviceWindow {

	private static final long serialVersionUID = 1L;

	private GenericDevice device;
	private final JLabel screen = new JLabel();
	private final Timer stream = new Timer(1000, e -> showNextPicture());
	private final long since = System.currentTimeMillis();
	private long received;

	public DeviceScreenFrame(final GenericDevice device) {
		this.device = device;
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		getContentPane().add(screen);
		showNextPicture();
		pack();
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(final WindowEvent e) {
				stream.start();
			}

			@Override
			public void windowClosed(final WindowEvent e) {
				stream.stop();
			}
		});
	}

	public void setDevice(final GenericDevice device) {
		this.device = device;
	}

	/**
	 * When the window closes, the device, if still open, goes back to Ready.
	 */
	public void setClosingListener(final GenericDevice closing) {
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(final WindowEvent e) {
				if (closing.getDeviceState() == DeviceState.Open) {
					closing.setState(DeviceState.Ready);
				}
			}
		});
	}

	/**
	 * True while the pictures are streamed.
	 */
	public boolean isDialogRunning() {
		return stream.isRunning();
	}

	/**
	 * Bytes of pictures received per second since the window was made.
	 */
	public long getBandwidth() {
		return received * 1000 / Math.max(1, System.currentTimeMillis() - since);
	}

	private void showNextPicture() {
		final byte[] picture = ScreenStream.nextPicture(device.getDeviceInfo(), device.getScreenQuality());
		received += picture.length;
		screen.setIcon(new ImageIcon(picture));
	}
}
