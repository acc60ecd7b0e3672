/*
 * Provides one shared toolbar action that drops down a popup of device sources: Android, iOS
 * devices and iOS simulators. The popup is filled once in the constructor, and act shows it under
 * the button registered through setAddButton, so that call must come first. The static helpers
 * serve the per-platform actions and workers: iTunes and Windows checks, and deviceAdd, which
 * records a chosen device in the current project.
 */
package talberen.actions;

import talberen.app.controller.ApplicationController;

import com.experitest.config.AppConfig;
import com.experitest.device.DeviceIcons;
import com.experitest.device.DeviceType;
import com.experitest.talberen.model.StudioModel;
import com.experitest.utils.Messages;
import com.experitest.utils.SystemUtils;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.apache.log4j.Logger;

public class AddDeviceAction extends ActionUtils {
	static final Logger log = Logger.getLogger(AddDeviceAction.class);

	private static final long serialVersionUID = 1L;
	/**
	 * Created eagerly at class load; getInstance always returns this one instance.
	 */
	private static AddDeviceAction action = new AddDeviceAction();
	final JPopupMenu popup = new AddDevicePopupMenu(this);
	JButton addButton = null;

	private AddDeviceAction() {
		super(Messages.getString("addDevice.Action.text"), "AddDeviceAction");

		putValue(SHORT_DESCRIPTION, getName());
		addSubmenuItems(this.popup);
	}

	public static AddDeviceAction getInstance() {
		return action;
	}

	/**
	 * The iOS entries are skipped when AppConfig disables iOS, and the simulator entry also needs
	 * iTunes to be running when the menu is filled.
	 */
	public static void addSubmenuItems(JComponent popup) {
		ImageIcon icon = createImageIcon("/talberen/resources/android");
		AndroidDeviceAction androidAction = new AndroidDeviceAction(Messages.getString("android.Device.Action.text"), icon);
		popup.add(new JMenuItem(androidAction));

		JMenuItem IOSDeviceItem = new JMenuItem(new IOSDeviceAction("iOS Device"));
		IOSDeviceItem.setIcon(createImageIcon("/talberen/resources/ios2"));
		IOSDeviceItem.setBorder(BorderFactory.createEmptyBorder(4, 0, 4, 2));
		if (!AppConfig.iosDisabled) {
			popup.add(IOSDeviceItem);
		}
		JMenuItem simulatorItem = new JMenuItem(new SimulatorAction("iOS Simulator"));
		simulatorItem.setIcon(createImageIcon(DeviceIcons.getIcon(DeviceType.IOS_APP, false, false, false, true)));
		simulatorItem.setBorder(BorderFactory.createEmptyBorder(4, 0, 4, 2));
		if ((!AppConfig.iosDisabled) && SystemUtils.isItunesRunning()) {
			popup.add(simulatorItem);
		}
	}

	/**
	 * True if SystemUtils reports iTunes; otherwise true only if a local TCP connect succeeds
	 * within 3000 ms, and any IOException, including a timeout, gives false.
	 */
	static boolean areITunesRunning() {
		if (SystemUtils.isItunesRunning()) {
			return true;
		}
		try (Socket socket = new Socket(Proxy.NO_PROXY);) {
			// probe the local iTunes service port
			socket.connect(new InetSocketAddress("127.0.0.1", 27015), 3000);
			return true;
		} catch (IOException ex) {
			return false;
		}
	}

	static boolean isWindows() {
		return System.getProperty("os.name").contains("Windows");
	}

	/**
	 * Adds the name to the project, saves it, then refreshes the frame title from the saved
	 * project.
	 */
	static void deviceAdd(String deviceDisplayName) {
		StudioModel.getInstance().getProject().addDevice(deviceDisplayName);
		StudioModel.getInstance().getProject().save();
		ApplicationController.getInstance().getFrame().updateApplicationTitle(StudioModel.getInstance().getProject());
	}

	@Override
	public void act(ActionEvent evt) {
		// Opens the popup just below the button's bottom edge; addButton stays null until
		// setAddButton is called.
		this.popup.show(this.addButton, 0, this.addButton.getHeight() - 1);
	}

	public JButton getAddButton() {
		return this.addButton;
	}

	/**
	 * Each call also attaches a new mouse listener, so registering the same button twice adds two
	 * listeners.
	 */
	public void setAddButton(JButton button) {
		this.addButton = button;
		this.addButton.addMouseListener(new AddButtonMouseListener(this));
	}
}
