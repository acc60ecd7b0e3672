/*
 * A Swing panel that lists the cloud server's remote devices from the device cache and lets the
 * user reserve or release the selected one, reload the list, or edit the cloud server settings.
 * Each button handler first reports its action through ActionUtils.externalActionPerformed, then
 * does its work, then calls refresh so the list follows the server. refresh clears the model
 * before anything else, so the list is empty whenever no cloud session is connected, and the
 * status label says why. The two static helpers show or dispose a ProgressDialog and ignore a null
 * one.
 */
package talberen.panels;

import com.experitest.image.agent.cloudserver.CloudServerManager;
import com.experitest.image.agent.cloudserver.CloudServerUtils;
import com.experitest.image.agent.cloudserver.cache.CloudServerRemoteDeviceCache;
import com.experitest.image.agent.remote.CloudServerRemoteDevice;
import com.experitest.talberen.CloudServerData;
import com.experitest.utils.Messages;

import talberen.BaseDialog;
import talberen.CloudServerPropertiesDialog;
import talberen.ErrorDialog;
import talberen.ProgressDialog;
import talberen.actions.ActionUtils;
import talberen.devices.DeviceReservationUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * The cloud server's devices, as the cloud session sees them: the selected one is reserved or
 * released here; shows the progress of a reservation or release. The cloud login is configured
 * from here.
 */
public class RemoteDevicePanel extends JPanel {

	private static final long serialVersionUID = 1L;
	/**
	 * Backs the JList and is refilled only by refresh(), so it holds exactly what the cache
	 * returned on the last refresh.
	 */
	private final DefaultListModel<CloudServerRemoteDevice> devices = new DefaultListModel<>();
	private final JList<CloudServerRemoteDevice> list = new JList<>(devices);
	/**
	 * refresh() puts the not-connected message here, or a single space when connected; a space
	 * keeps the label one line tall, where empty text would collapse it.
	 */
	private final JLabel statusLabel = new JLabel();

	public RemoteDevicePanel() {
		super(new BorderLayout());
		setBorder(BaseDialog.DIALOG_BORDER);
		JButton reserveButton = new JButton(Messages.getString("remoteDevice.ReserveDevice.tooltip"));
		JButton releaseButton = new JButton(Messages.getString("remoteDevice.ReleaseDevice.tooltip"));
		JButton refreshButton = new JButton(Messages.getString("refresh.Action.text"));
		// Nothing happens without a selection; the owner cast expects the panel's window to be a
		// JDialog.
		reserveButton.addActionListener(e -> {
			ActionUtils.externalActionPerformed("reserveButton", this);
			if (list.getSelectedValue() != null) {
				try {
					DeviceReservationUtil.reserveDevice(list.getSelectedValue(), true, null, (JDialog) SwingUtilities.getWindowAncestor(this));
				} catch (RuntimeException ex) {
					// Opening the reserved device failed.
					ErrorDialog.showError(ex.getMessage(), reserveButton.getText(), this);
				}
				// Runs after an error dialog too, so the list shows whatever reservation state the
				// server now reports.
				refresh();
			}
		});
		releaseButton.addActionListener(e -> {
			ActionUtils.externalActionPerformed("releaseButton", this);
			if (list.getSelectedValue() != null) {
				DeviceReservationUtil.releaseWithConfirmation(list.getSelectedValue(), null);
				refresh();
			}
		});
		refreshButton.addActionListener(e -> refresh());
		JButton configureButton = new JButton(Messages.getString("remoteDevice.ConfigureServer.tooltip"));
		configureButton.addActionListener(e -> {
			ActionUtils.externalActionPerformed("configureServerButton", this);
			// The login of the session, else the saved one.
			CloudServerUtils servers = new CloudServerUtils();
			CloudServerData data = servers.getConnectedCloudServer();
			// The refresh after the dialog call re-reads both the connection state and the device
			// list, so a changed login shows up here.
			new CloudServerPropertiesDialog(data != null ? data : servers.getDefaultCloudServer(), this).setVisible(true);
			refresh();
		});
		list.setCellRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList<?> l, Object value, int index, boolean selected, boolean focus) {
				// The cast holds because the model only ever receives CloudServerRemoteDevice
				// elements from refresh().
				CloudServerRemoteDevice device = (CloudServerRemoteDevice) value;
				// A device reserved for this session is shown as the reserved message formatted
				// with the device; any other device is passed as itself, so the default renderer
				// shows its toString.
				return super.getListCellRendererComponent(l, device.isReservedForMe() ? Messages.getString("remoteDevices.Reserved.text", device) : device, index, selected, focus);
			}
		});
		// A 2x2 grid with 5 pixel gaps, filled in add order: configure and refresh on the top row,
		// reserve and release below.
		JPanel buttons = new JPanel(new GridLayout(2, 2, 5, 5));
		buttons.setBorder(BaseDialog.BUTTONS_BORDER);
		buttons.add(configureButton);
		buttons.add(refreshButton);
		buttons.add(reserveButton);
		buttons.add(releaseButton);
		add(statusLabel, BorderLayout.NORTH);
		add(new JScrollPane(list), BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
		refresh();
	}

	/**
	 * Lists the devices again; without a cloud session the list is empty.
	 */
	void refresh() {
		// Clearing first means a disconnected or failing load leaves an empty list, never rows
		// from an earlier refresh.
		devices.clear();
		if (!CloudServerManager.getInstance().isConnectedToCloudServer()) {
			statusLabel.setText(Messages.getString("remoteDevices.NotConnected.text"));
			return;
		}
		statusLabel.setText(" ");
		try {
			// If the cache throws, the error is shown under the devices action title and the list
			// keeps whatever was added before the exception.
			CloudServerRemoteDeviceCache.CACHE.getCloudServerRemoteDevices().forEach(devices::addElement);
		} catch (RuntimeException e) {
			ErrorDialog.showError(e.getMessage(), Messages.getString("remoteDevices.Action.text"), this);
		}
	}

	/**
	 * Shows the progress window, if any.
	 */
	public static void startProgressBar(final ProgressDialog progressDialog) {
		if (progressDialog != null) {
			// Indeterminate because no amount of work is known for a reservation or release.
			progressDialog.setIndeterminate(true);
			progressDialog.setVisible(true);
		}
	}

	public static void endProgressBar(final ProgressDialog progressDialog) {
		if (progressDialog != null) {
			// dispose closes and releases the progress window; a null dialog is skipped as in
			// startProgressBar.
			progressDialog.dispose();
		}
	}
}
