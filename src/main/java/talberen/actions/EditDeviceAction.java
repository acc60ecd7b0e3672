/*
 * A lazily created single action that renames the device selected in the table. act chooses a
 * dialog by the device's type and shows it through show. It then reads back whether the dialog was
 * cancelled and the typed name. A non-null name is set on the device and passed to
 * DeviceManager.updateDevice. The action starts disabled, and setDeviceTable must be called before
 * it runs.
 */
package talberen.actions;

import com.experitest.device.IosDevice;
import com.experitest.device.ManagedDevice;
import com.experitest.device.ios.SimulatorDevice;
import com.experitest.device.manager.DeviceManager;
import com.experitest.utils.Messages;

import talberen.AddIosDeviceDialog;
import talberen.AddSimulatorDialog;
import talberen.BaseDialog;
import talberen.DevicePropertiesDialog;
import talberen.app.controller.ApplicationController;
import talberen.panels.DeviceTable;

import java.awt.Frame;
import java.awt.event.ActionEvent;

/**
 * Renames the selected device in the dialog of its kind (simulator, iOS device, other device);
 * the new name is saved with the project.
 */
public class EditDeviceAction extends ActionUtils {
	private static final long serialVersionUID = 1L;
	private static EditDeviceAction instance;
	private DeviceTable deviceTable;

	private EditDeviceAction() {
		super(Messages.getString("editDevice.Action.text"), "EditDeviceAction");
		putValue(SMALL_ICON, createImageIcon("/talberen/resources/EditDeviceAction"));
		setEnabled(false);
	}

	public static synchronized EditDeviceAction getInstance() {
		if (instance == null) {
			instance = new EditDeviceAction();
		}
		return instance;
	}

	public void setDeviceTable(DeviceTable deviceTable) {
		this.deviceTable = deviceTable;
	}

	@Override
	public void act(ActionEvent e) {
		ManagedDevice device = deviceTable.getSelectedDevice();
		Frame frame = ApplicationController.getInstance().getFrame();
		String name;
		// The simulator test comes first, so if a simulator is also an IosDevice it still gets the
		// simulator dialog; swapping the branches would change that.
		if (device instanceof SimulatorDevice) {
			AddSimulatorDialog dialog = show(new AddSimulatorDialog(frame, (SimulatorDevice) device), frame);
			// A cancelled dialog yields null, which skips the update below.
			name = dialog.isCancel() ? null : dialog.getDeviceName();
		} else if (device instanceof IosDevice) {
			// In this form the dialog's second argument fills the name field.
			AddIosDeviceDialog dialog = show(new AddIosDeviceDialog(frame, device.getName(), device, false), frame);
			name = dialog.isCancel() ? null : dialog.getDeviceName();
		} else {
			DevicePropertiesDialog dialog = show(new DevicePropertiesDialog(frame, device.getName(), device), frame);
			name = dialog.isCancel() ? null : dialog.getDeviceName();
		}
		// Any non-cancelled result is written back and updated, even when the name is unchanged.
		if (name != null) {
			device.setName(name);
			DeviceManager.getInstance().updateDevice(device);
		}
	}

	/**
	 * Places the dialog over the frame and makes it visible. It returns the dialog with its own
	 * type, so the caller can read isCancel and getDeviceName without a cast.
	 */
	private static <T extends BaseDialog> T show(T dialog, Frame frame) {
		dialog.setLocationRelativeTo(frame);
		dialog.setVisible(true);
		return dialog;
	}
}
