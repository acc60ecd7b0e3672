package talberen;

import java.awt.KeyEventDispatcher;
import java.awt.event.KeyEvent;

class HostFieldKeyDispatcher implements KeyEventDispatcher {
	/**
	 * On key release, makes the host field editable unless it shows the USB or cloud host.
	 */
	final AddIosDeviceDialog dialog;

	HostFieldKeyDispatcher(AddIosDeviceDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		// Sees key releases from every window while registered. USB text must match exactly; the
		// cloud prefix ignores case. Returning false passes the event on.
		if (e.getID() == KeyEvent.KEY_RELEASED) {
			if (!dialog.hostField.getText().equals(AddIosDeviceDialog.USB_TEXT) && !dialog.hostField.getText().toLowerCase().startsWith(AddIosDeviceDialog.CLOUD_TEXT.toLowerCase())) {
				dialog.hostField.setEditable(true);
				dialog.supportInstall = false;
			} else {
				dialog.supportInstall = true;
			}
		}
		return false;
	}
}
