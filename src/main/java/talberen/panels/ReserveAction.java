package talberen.panels;

import com.experitest.image.agent.cloudserver.cache.CloudServerRemoteDeviceCache;
import com.experitest.image.agent.remote.CloudServerRemoteDevice;
import com.experitest.utils.Messages;

import talberen.ErrorDialog;
import talberen.actions.ActionUtils;
import talberen.app.controller.ApplicationController;
import talberen.devices.DeviceReservationUtil;

import java.awt.event.ActionEvent;

/**
 * Reserves the selected cloud device: the user chooses the times, the server reserves it, and the
 * device is opened if the user asked so.
 */
class ReserveAction extends ActionUtils {

	private static final long serialVersionUID = 1L;

	final DeviceTable table;

	ReserveAction(final DeviceTable table, final String name, final String actionId, final boolean devicesSelected) {
		super(name, actionId);
		this.table = table;
		putValue(SMALL_ICON, createImageIcon("/talberen/resources/checkin"));
		putValue(SHORT_DESCRIPTION, Messages.getString("remoteDevice.ReserveDevice.tooltip"));
		setEnabled(devicesSelected);
	}

	@Override
	public void act(final ActionEvent e) {
		final String serialNumber = table.getSelectedDevice().getSerialNumber();
		final CloudServerRemoteDevice device = CloudServerRemoteDeviceCache.CACHE.getCloudServerRemoteDevice(serialNumber);
		try {
			if (device == null) {
				throw new IllegalStateException(Messages.getString("remoteDevice.NotFound.message", serialNumber));
			}
			DeviceReservationUtil.reserveDevice(device, true, null, null);
		} catch (final RuntimeException ex) {
			// Opening the reserved device failed (or it is not on the server).
			ErrorDialog.showError(ex.getMessage(), Messages.getString("remoteDevice.ReserveDevice.tooltip"), ApplicationController.getInstance().getFrame());
		}
	}
}
