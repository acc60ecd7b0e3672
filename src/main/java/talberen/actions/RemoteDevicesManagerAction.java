/*
 * A single, eagerly created action. Each run builds a new dialog owned by the main window, holding
 * a fresh RemoteDevicePanel, sized 500 by 400 pixels and centred on that window. The id it logs
 * differs from its class name.
 */
package talberen.actions;

import com.experitest.utils.Messages;

import talberen.app.controller.ApplicationController;
import talberen.panels.RemoteDevicePanel;

import java.awt.event.ActionEvent;

import javax.swing.JDialog;

/**
 * Opens the remote devices manager: the cloud server's devices, in a window over the main window.
 */
public class RemoteDevicesManagerAction extends ActionUtils {
	private static final long serialVersionUID = 1L;
	/**
	 * Created when the class loads, so getInstance needs no lock.
	 */
	private static final RemoteDevicesManagerAction action = new RemoteDevicesManagerAction();

	public static RemoteDevicesManagerAction getInstance() {
		return action;
	}

	private RemoteDevicesManagerAction() {
		super(Messages.getString("remoteDevices.Action.text"), "ShowRemoteDevicesDialogAction");
		putValue(SHORT_DESCRIPTION, getName());
	}

	@Override
	public void act(ActionEvent e) {
		// A new dialog on every run, so repeated runs can leave several open at once.
		JDialog dialog = new JDialog(ApplicationController.getInstance().getFrame(), getName());
		dialog.add(new RemoteDevicePanel());
		dialog.setSize(500, 400);
		dialog.setLocationRelativeTo(dialog.getOwner());
		dialog.setVisible(true);
	}
}
