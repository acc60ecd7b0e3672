package talberen.actions;

import javax.swing.JPopupMenu;

/**
 * The popup of device kinds under the add-device button.
 */
class AddDevicePopupMenu extends JPopupMenu {
	final AddDeviceAction action;

	AddDevicePopupMenu(AddDeviceAction action) {
		this.action = action;
	}
}
