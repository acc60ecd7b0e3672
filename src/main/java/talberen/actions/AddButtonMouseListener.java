package talberen.actions;

import java.awt.event.MouseAdapter;

/**
 * Mouse handling on the add-device button; the click itself opens the popup through the action.
 */
class AddButtonMouseListener extends MouseAdapter {
	final AddDeviceAction action;

	AddButtonMouseListener(AddDeviceAction action) {
		this.action = action;
	}
}
