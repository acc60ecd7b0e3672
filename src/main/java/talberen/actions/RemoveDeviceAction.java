/*
 * A lazily created single action that removes the devices selected in the table. It first asks for
 * a yes/no confirmation that states how many devices are selected. After removing them it tells
 * the table model that its data changed. Both setDeviceTable and setModel must be called before it
 * runs, and the action starts disabled.
 */
package talberen.actions;

import com.experitest.device.ManagedDevice;
import com.experitest.device.manager.DeviceManager;
import com.experitest.utils.Messages;

import talberen.ErrorDialog;
import talberen.panels.DeviceTable;

import java.awt.event.ActionEvent;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

/**
 * Removes the selected devices from the registry and the project, once the user confirms.
 */
public class RemoveDeviceAction extends ActionUtils {
	private static final long serialVersionUID = 1L;
	private static RemoveDeviceAction instance;
	private DeviceTable deviceTable;
	private AbstractTableModel model;

	private RemoveDeviceAction() {
		super(Messages.getString("removeDevice.Action.text"), "RemoveDeviceAction");
		putValue(SMALL_ICON, createImageIcon("/talberen/resources/RemoveDeviceAction"));
		setEnabled(false);
	}

	public static synchronized RemoveDeviceAction getInstance() {
		if (instance == null) {
			instance = new RemoveDeviceAction();
		}
		return instance;
	}

	public void setDeviceTable(DeviceTable deviceTable) {
		this.deviceTable = deviceTable;
	}

	public void setModel(AbstractTableModel model) {
		this.model = model;
	}

	@Override
	public void act(ActionEvent e) {
		Set<ManagedDevice> devices = deviceTable.getSelectedDevices();
		// An empty selection returns before any dialog appears. Any answer other than YES_OPTION
		// leaves every device in place.
		if (devices.isEmpty() || ErrorDialog.showConfirm(Messages.getString("removeDevice.Dialog.message", devices.size()),
				Messages.getString("confirmation.Dialog.title"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
			return;
		}
		// The table keeps its selection by row, which would point at other devices after removal.
		deviceTable.clearSelection();
		for (ManagedDevice device : devices) {
			DeviceManager.getInstance().removeDevice(device);
		}
		// The table rereads its rows once, after all removals, rather than once per device.
		model.fireTableDataChanged();
	}
}
