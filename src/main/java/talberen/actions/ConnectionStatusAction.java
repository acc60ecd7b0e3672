/*
 * A lazily created single action that reports on the devices selected in the table, with one line
 * per device in a single information dialog. setDeviceTable must be called before the action runs,
 * because act reads the table. Remote devices are judged only by the cloud manager's login state,
 * so all remote devices get the same answer. Local devices are judged by whether the device
 * factory reports their serial number as attached.
 */
package talberen.actions;

import com.experitest.device.ManagedDevice;
import com.experitest.device.management.DeviceFactory;
import com.experitest.image.agent.cloudserver.CloudServerManager;
import com.experitest.utils.Messages;

import talberen.ErrorDialog;
import talberen.panels.DeviceTable;

import java.awt.event.ActionEvent;
import java.util.StringJoiner;

/**
 * Tells for each selected device whether it is reachable: a local device while this machine has it
 * attached, a cloud device while the program is logged in to the cloud server.
 */
public class ConnectionStatusAction extends ActionUtils {
	private static final long serialVersionUID = 1L;
	private static ConnectionStatusAction instance;
	private DeviceTable deviceTable;

	private ConnectionStatusAction() {
		super(Messages.getString("connectionStatus.Action.text"), "ConnectionStatusAction");
		putValue(SHORT_DESCRIPTION, Messages.getString("remoteDevice.ConnStatus.tooltip"));
	}

	/**
	 * Synchronized so that callers racing on first use still share one instance.
	 */
	public static synchronized ConnectionStatusAction getInstance() {
		if (instance == null) {
			instance = new ConnectionStatusAction();
		}
		return instance;
	}

	public void setDeviceTable(DeviceTable deviceTable) {
		this.deviceTable = deviceTable;
	}

	@Override
	public void act(ActionEvent e) {
		StringJoiner lines = new StringJoiner("\n");
		for (ManagedDevice device : deviceTable.getSelectedDevices()) {
			// The result is a message key, chosen first by isRemote and then by the matching
			// check. For example, a local device whose serial is not attached gets
			// connectionStatus.local.notConnected.
			String status = device.isRemote()
					? CloudServerManager.getInstance().isConnectedToCloudServer() ? "connectionStatus.cloud.connected" : "connectionStatus.cloud.notConnected"
					: DeviceFactory.getInstance().isAttached(device.getSerialNumber()) ? "connectionStatus.local.connected" : "connectionStatus.local.notConnected";
			lines.add(device.getName() + ": " + Messages.getString(status));
		}
		// With an empty selection the dialog still opens, with no lines in it.
		ErrorDialog.showInfo(lines.toString(), Messages.getString("connectionStatus.Action.text"));
	}
}
