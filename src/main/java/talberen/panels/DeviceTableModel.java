package talberen.panels;

import com.experitest.device.Device;
import com.experitest.device.DeviceIcons;
import com.experitest.device.DeviceState;
import com.experitest.device.ManagedDevice;
import com.experitest.device.manager.DeviceManager;

import talberen.actions.ActionUtils;

import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

/**
 * The registered devices, one row each in the registry's order: the device, its type icon, its OS
 * version and its state as text.
 */
class DeviceTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;
	private static final Class<?>[] CLASSES = { Device.class, ImageIcon.class, String.class, DeviceState.class };

	@Override
	public int getRowCount() {
		return DeviceManager.getInstance().getDevices().size();
	}

	@Override
	public int getColumnCount() {
		return DeviceTable.TITLES.length;
	}

	@Override
	public String getColumnName(final int column) {
		return DeviceTable.TITLES[column];
	}

	@Override
	public Class<?> getColumnClass(final int column) {
		return CLASSES[column];
	}

	@Override
	public Object getValueAt(final int row, final int column) {
		final ManagedDevice device = DeviceManager.getInstance().getDeviceAt(row);
		final DeviceState state = device.getDeviceState();
		switch (column) {
		case 0:
			return device;
		case 1:
			return ActionUtils.createImageIcon(DeviceIcons.getIcon(device.getDeviceType(), device.isRemote(), state == DeviceState.Open,
					state == DeviceState.Offline, device.isEmulator()));
		case 2:
			return device.getOsVersion();
		default:
			// The status column's sorter compares the state's text.
			return state.toString();
		}
	}
}
