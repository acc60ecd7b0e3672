package talberen;

/**
 * Creates the devices dialog on first use: laid out with owner and modality when
 * getInstance(Frame, boolean) came first, else the ownerless device pane.
 */
class DevicesDialogHolder {
	static final DevicesDialog instance = DevicesDialog._dialog ? new DevicesDialog(DevicesDialog._parent, DevicesDialog._modal) : new DevicesDialog();
}
