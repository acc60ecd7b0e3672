/*
 * Shows the managed devices in a sortable table and builds its right-click menu. The model, the
 * popup menu, its items and the singleton instance are static, so all instances share them, and
 * each construction replaces the shared model. Each selection change records the selected devices
 * and notifies the application controller. refreshTable fires a data change and then reselects
 * those recorded devices. Model rows are treated as positions in the DeviceManager device list, so
 * the view-to-model conversions and the DeviceManager lookups must agree. initPopup rebuilds the
 * menu from scratch for the current selection and enables each item from the selected devices'
 * states.
 */
package talberen.panels;

import com.experitest.device.Device;
import com.experitest.device.DeviceState;
import com.experitest.device.DeviceType;
import com.experitest.device.ManagedDevice;
import com.experitest.device.manager.DeviceManager;
import com.experitest.image.agent.cloudserver.cache.ConnectivityInfoCache;
import com.experitest.talberen.model.DeviceListener;
import com.experitest.utils.Messages;

import talberen.actions.ActionUtils;
import talberen.actions.EditDeviceAction;
import talberen.actions.OpenDeviceAction;
import talberen.actions.RemoveDeviceAction;
import talberen.actions.ConnectionStatusAction;
import talberen.actions.ShowDeviceAction;
import talberen.app.selection.SelectionListener;
import talberen.app.controller.ApplicationController;
import talberen.app.controller.DeviceWindowLookup;
import talberen.app.widget.infra.CustomTable;
import talberen.scriptbuilder.ScriptBuilderHost;

import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.apache.log4j.Logger;

public class DeviceTable extends CustomTable implements DeviceListener {

	private static final long serialVersionUID = -7983352619150951411L;
	private static final int NameColumn = 0;
	private static final int TypeColumn = 1;
	private static final int VersionColumn = 2;
	private static final int StatusColumn = 3;

	/**
	 * Shared by all instances; initModel replaces it on each construction, and setModel then
	 * installs it.
	 */
	private static AbstractTableModel deviceModel;
	static JPopupMenu popupMenu = new JPopupMenu();

	private static JMenuItem copyNamePopupItem;
	private static JMenuItem copySNPopupItem;
	private static JMenuItem alwaysOnTopPopupItem;
	private static JMenuItem rebootDevice;
	private static JMenuItem getDeviceLog;
	private static JMenuItem showDeviceBandwidth;
	private static JMenuItem connStatusPopupItem;
	private static JMenuItem releasePopupItem;
	private static JMenuItem reservePopupItem;
	static String[] TITLES = Messages.getStringArray("deviceTableColumnNames[]");
	/**
	 * Static initializers run in declaration order, so TITLES and popupMenu are already set when
	 * this instance is built during class loading.
	 */
	private static DeviceTable table = new DeviceTable();
	static int lastRowSelected = -1;
	/** The devices of the selected rows, as the selection last changed. */
	private final ArrayList<Object> selectedDevices = new ArrayList<Object>();
	protected Logger _log = Logger.getLogger(getClass());

	/**
	 * Selection is saved as the selected devices because firing a data change clears the
	 * selection, and a device added or removed moves the rows. The saved devices are then mapped
	 * back to their new view positions.
	 */
	final void refreshTable() {
		// Deferred to the event thread, so the data change and the reselection both run there.
		SwingUtilities.invokeLater(() -> {
			// Copied first because firing the data change clears the selection, and the selection
			// listener then empties selectedDevices.
			final ArrayList<Object> devices = new ArrayList<Object>(selectedDevices);

			deviceModel.fireTableDataChanged();

			for (final Object device : devices) {
				// The device's index in the DeviceManager list is used as its model row; a device
				// no longer listed gives -1.
				final int intRow = DeviceManager.getInstance().getDevices().indexOf(device);

				try {
					final int viewRow = convertRowIndexToView(intRow);
					getSelectionModel().addSelectionInterval(viewRow, viewRow);
				} catch (final Exception e) {
					_log.debug(e.getMessage());
				}
			}

		});
	}

	@Override
	protected void paintComponent(final Graphics g) {
		super.paintComponent(g);
		// The script builder paints after the table, so its drawing lies on top; it gets the view
		// row count and the first selected row.
		ScriptBuilderHost.getInstance().paintRows(g, getRowCount(), getSelectedRow());
	}

	public DeviceTable() {
		super();
		setName("DevicesTable");
		// initModel must run before setModel, and the columns exist only once the model is set, so
		// initColumns comes after it.
		initModel();
		setModel(deviceModel);
		initColumns();
		registerListener();
		initDeviceListener();
		initExtraThings();
	}

	public static DeviceTable getInstance() {
		// The static initializer already builds the instance, so this branch runs only if the
		// field is null.
		if (table == null)
			table = new DeviceTable();
		return table;
	}

	private static void initModel() {
		deviceModel = new DeviceTableModel();
	}

	public String getSelectedDeviceName() {
		final int selectedRow = getSelectedRow();
		if (selectedRow != -1) {
			// Reads the Device from the name column of the view row and drops everything up to the
			// first colon: "host:Pixel" gives "Pixel"; with no colon indexOf returns -1, so the
			// whole name is kept.
			String name = ((Device) getValueAt(selectedRow, NameColumn)).getDeviceInfo().getName();
			name = name.substring(name.indexOf(":") + 1);
			return name;
		}

		return null;
	}

	@Override
	public void setApplicationListener(final SelectionListener selectionListener) {
		// The event is ignored, so the listener is called for every selection event, including
		// adjusting ones.
		getSelectionModel().addListSelectionListener(e -> selectionListener.onSelectionChanged());
	}

	public boolean isAndroidSelected() {
		final ManagedDevice device = getSelectedDevice();
		return device != null && device.getDeviceType() != null && device.getDeviceType() == DeviceType.ANDROID;
	}

	public ManagedDevice getSelectedDevice() {
		final int selectedRow = getSelectedRow();
		if (selectedRow != -1) {
			try {
				// getValueAt takes a view row, so no conversion is needed here; a value that is
				// not a ManagedDevice, or any other exception, yields null.
				return (ManagedDevice) getValueAt(selectedRow, NameColumn);
			} catch (final Exception e) {
				return null;
			}
		}
		return null;
	}

	public Set<ManagedDevice> getSelectedDevices() {
		final int[] selectedRows = getSelectedRows();

		// A set, so rows that map to the same device collapse; each view row is converted to a
		// model row, which indexes the DeviceManager list.
		final Set<ManagedDevice> selectedDevices = new HashSet<ManagedDevice>();
		for (final int selectedRow : selectedRows) {
			selectedDevices.add(DeviceManager.getInstance().getDeviceAt(convertRowIndexToModel(selectedRow)));
		}

		return selectedDevices;
	}

	private void initColumns() {
		setDeviceTableColumnsLooks();

		// Renderers are chosen by the class each column reports, and every String column shares
		// CustomTable's static renderer.
		setDefaultRenderer(ImageIcon.class, new DeviceCellRenderer(this));
		setDefaultRenderer(Device.class, new DeviceNameRenderer(this));
		setDefaultRenderer(String.class, CustomTable.TextAndBorderRenderer);
		setDefaultRenderer(DeviceState.class, new DeviceStateRenderer(this));

	}

	private void setDeviceTableColumnsLooks() {
		// These are preferred widths only; the table layout may still resize the columns.
		getColumnModel().getColumn(NameColumn).setPreferredWidth(125);
		getColumnModel().getColumn(TypeColumn).setPreferredWidth(65);
		getColumnModel().getColumn(VersionColumn).setPreferredWidth(50);
		getColumnModel().getColumn(StatusColumn).setPreferredWidth(65);
	}

	private void registerListener() {
		addMouseListener(new TableMouseListener(this));
	}

	final void initPopup() {
		// A fresh menu on every call, so no item from the last selection carries over; with no
		// selected row it stays empty.
		popupMenu = new JPopupMenu();

		if (getSelectedRow() < 0) {
			return;
		}

		final Set<ManagedDevice> selectedDevices = getSelectedDevices();

		// Items are added in this order: copy name, copy serial number, always on top, reboot, get
		// log, bandwidth when shown, reserve and release for remote selections, then connection
		// status. Reserve, release and status are created here but added further down.
		createCopyNameMenuItem();
		createCopySNMenuItem();
		createReleaseMenuItem();
		createReserveMenuItem(selectedDevices.isEmpty());
		createConnStatusPopupItem();

		verifyAlwaysOnTop();
		verifyRebootDevice();
		verifyGetDeviceLog();
		verifyBandwidth();

		// The remote flag starts true and is ANDed for each device, so it stays true only if every
		// selected device is remote. The other two flags start from cloud-server connectivity, so
		// a disconnected server disables both reserve and release.
		boolean isSelectedDevicesRemote = true;
		boolean isSelectDeviceConnected = isConnected();
		boolean isSelectedDevicesInActive = isSelectDeviceConnected;
		for (final ManagedDevice managedDevice : selectedDevices) {
			final DeviceState deviceState = managedDevice.getDeviceState();
			isSelectedDevicesRemote = isSelectedDevicesRemote & managedDevice.getDeviceInfo().isRemote();
			// Release needs every device to be outside InUse, Unreserved and Offline; reserve
			// needs every device to be outside Offline.
			isSelectedDevicesInActive = isSelectedDevicesInActive & !DeviceState.InUse.equals(deviceState)
					& !DeviceState.Unreserved.equals(deviceState) & !DeviceState.Offline.equals(deviceState);
			isSelectDeviceConnected = isSelectDeviceConnected & !DeviceState.Offline.equals(deviceState);
		}

		// Reserve is enabled only for a single selection. For example, two connected remote
		// devices, one Ready and one Offline, show reserve disabled because of the count and
		// release disabled because of the Offline device.
		reservePopupItem.setEnabled(false);
		if (isSelectedDevicesRemote) {
			popupMenu.add(reservePopupItem);
			if (selectedDevices.size() == 1) {
				reservePopupItem.setEnabled(isSelectDeviceConnected);
			}
			popupMenu.add(releasePopupItem);
			releasePopupItem.setEnabled(isSelectedDevicesInActive);
		}

		// Always added, whatever the selection.
		popupMenu.add(connStatusPopupItem);

	}

	private boolean isConnected() {
		boolean connected;
		try {
			// Any exception while reading the cached connectivity counts as disconnected.
			connected = ConnectivityInfoCache.CACHE.getCloudServerConnectivityInfo().isConnected();
		} catch (final Exception e) {
			connected = false;
		}
		return connected;
	}

	private void createReserveMenuItem(final boolean selectedDevicesEmpty) {
		reservePopupItem = new JMenuItem();
		reservePopupItem.setIcon(ActionUtils.createImageIcon("/talberen/resources/checkin"));
		reservePopupItem.setToolTipText(Messages.getString("remoteDevice.ReserveDevice.tooltip"));
		// Passes true when devices are selected.
		addReserveMouseAction(!selectedDevicesEmpty);
	}

	private void createReleaseMenuItem() {
		releasePopupItem = new JMenuItem();
		releasePopupItem.setIcon(ActionUtils.createImageIcon("/talberen/resources/checkin"));
		releasePopupItem.setToolTipText(Messages.getString("remoteDevice.ReleaseDevice.tooltip"));
		addReleaseMouseAction();
	}

	private void createCopyNameMenuItem() {
		copyNamePopupItem = new JMenuItem();
		popupMenu.add(copyNamePopupItem);
		addCopyNamesMouseAction();
	}

	private void createCopySNMenuItem() {
		copySNPopupItem = new JMenuItem();
		popupMenu.add(copySNPopupItem);
		addCopySNMouseAction();
	}

	private void createConnStatusPopupItem() {
		connStatusPopupItem = new JMenuItem();
		connStatusPopupItem.setToolTipText(Messages.getString("remoteDevice.ConnStatus.tooltip"));
		connStatusPopupItem.setEnabled(true);
		// The shared action singleton is pointed at this table each time the menu is built.
		connStatusPopupItem.setAction(ConnectionStatusAction.getInstance());
		ConnectionStatusAction.getInstance().setDeviceTable(this);
	}

	private void addReserveMouseAction(final boolean devicesSelected) {
		reservePopupItem.setAction(new ReserveAction(this, Messages.getString("remoteDevice.ReserveDevice.tooltip"),
				"Reserve Device", devicesSelected));
	}

	private void addReleaseMouseAction() {
		releasePopupItem
		.setAction(new ReleaseAction(this, Messages.getString("remoteDevice.ReleaseDevice.tooltip"), "Release Device"));
	}

	private void addCopyNamesMouseAction() {
		copyNamePopupItem
		.setAction(new CopyNameAction(this, Messages.getString("copyName.Action.text"), "CopyDeviceAction"));
	}

	private void addCopySNMouseAction() {
		copySNPopupItem
		.setAction(new CopySNAction(this, Messages.getString("copySN.Action.text"), "CopyDeviceAction"));
	}

	final void pasteIntoClipboard(final String text) {
		final StringSelection stringSelection = new StringSelection(text);
		final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		// No clipboard owner is passed, so nothing is notified when the contents are later
		// replaced.
		clipboard.setContents(stringSelection, null);
	}

	private void verifyRebootDevice() {
		boolean doReboot = false;
		rebootDevice = new JMenuItem("Reboot Device");
		// setAction replaces the constructor's text with the action's own name.
		rebootDevice.setAction(new RebootAction(this, "Reboot Device", "Reboot Device"));
		final Set<ManagedDevice> devices = getSelectedDevices();
		// Enabled if any selected device can reboot, not only if all of them can; null entries are
		// skipped.
		for (final ManagedDevice d : devices) {
			if (d != null && d.canReboot()) {
				doReboot = true;
			}
		}
		rebootDevice.setEnabled(doReboot);
		popupMenu.add(rebootDevice);
	}

	private void verifyGetDeviceLog() {
		boolean doGetDeviceLog = false;
		getDeviceLog = new JMenuItem("Get Log");
		getDeviceLog.setAction(new GetLogAction(this, "Get Log", "Get Log"));
		final Set<ManagedDevice> devices = getSelectedDevices();
		for (final ManagedDevice device : devices) {

			// Enabled if at least one selected device is a local, non-emulator device in the Ready
			// or Open state.
			if (device != null && !device.isEmulator()
					&& !device.getDeviceInfo().isRemote()
					&&
					(device.getDeviceState().equals(DeviceState.Ready) || device.getDeviceState().equals(DeviceState.Open))) {
				doGetDeviceLog = true;

			}
		}
		getDeviceLog.setEnabled(doGetDeviceLog);
		popupMenu.add(getDeviceLog);
	}

	private void verifyBandwidth() {
		boolean showBandwidthOption = false;
		showDeviceBandwidth = new JMenuItem(Messages.getString("show.device.bandwidth"));
		showDeviceBandwidth.setAction(
				new BandwidthAction(this, Messages.getString("show.device.bandwidth"), Messages.getString("show.device.bandwidth")));
		final Set<ManagedDevice> devices = getSelectedDevices();
		for (final ManagedDevice device : devices) {
			// Shown only when the single selected device is remote and Open; in every other case
			// the item is left out rather than disabled.
			if (device != null && device.getDeviceState() == DeviceState.Open && device.getDeviceInfo().isRemote()) {
				showBandwidthOption = true;
			}
		}
		// With more than one device selected the item is hidden, even if one of them qualifies.
		if (getSelectedDevices().size() > 1) {
			showBandwidthOption = false;
		}

		if (showBandwidthOption) {
			popupMenu.add(showDeviceBandwidth);
		}
	}

	private void verifyAlwaysOnTop() {
		boolean allSelectedSupportsAlwaysOnTopActions = true;
		boolean doAllAlwaysOnTop = false;
		final Set<ManagedDevice> devices = getSelectedDevices();
		for (final ManagedDevice managedDevice : devices) {
			// The label offers to set always-on-top if any selected window is not yet on top, and
			// to cancel it otherwise. For example, one window on top and one not gives the set
			// label, with true passed to the action.
			if (managedDevice != null && managedDevice.supportsAlwaysOnTop()) {
				if (!DeviceWindowLookup.getWindow(managedDevice).isAlwaysOnTop()) {
					doAllAlwaysOnTop = true;
				}
			} else {
				// One null or unsupported device disables the item for the whole selection, so the
				// remaining devices need not be checked.
				allSelectedSupportsAlwaysOnTopActions = false;
				break;
			}
		}

		final String cancelAlwaysOnTopText = Messages.getString("cancelAlwaysOnTop.Action.text");//$NON-NLS-1$
		final String alwaysOnTopText = Messages.getString("alwaysOnTop.Action.text");//$NON-NLS-1$
		alwaysOnTopPopupItem = new JMenuItem(
				doAllAlwaysOnTop ? alwaysOnTopText : cancelAlwaysOnTopText);
		alwaysOnTopPopupItem
		.setAction(new AlwaysOnTopAction(this, doAllAlwaysOnTop ? alwaysOnTopText : cancelAlwaysOnTopText,
				"AlwaysOnTop", devices, doAllAlwaysOnTop));
		alwaysOnTopPopupItem.setEnabled(allSelectedSupportsAlwaysOnTopActions);
		popupMenu.add(alwaysOnTopPopupItem);
	}

	private void initDeviceListener() {
		DeviceManager.getInstance().addDeviceListener(new DeviceTableListener(this));
	}

	private void initExtraThings() {
		final TableRowSorter<TableModel> tablesorter = new TableRowSorter<TableModel>(getModel());
		// Name order ignores case and any prefix up to the first colon: "b:alpha" sorts before
		// "a:Zeta" because "alpha" comes before "Zeta".
		final Comparator<Device> comparator = (device1, device2) -> {
			String d1 = device1.getDeviceInfo().getName();
			String d2 = device2.getDeviceInfo().getName();
			int index = device1.getDeviceInfo().getName().indexOf(":");
			if (index != -1) {
				d1 = device1.getDeviceInfo().getName().substring(index + 1);
			}

			index = device2.getDeviceInfo().getName().indexOf(":");
			if (index != -1) {
				d2 = device2.getDeviceInfo().getName().substring(index + 1);
			}

			return d1.compareToIgnoreCase(d2);
		};

		final Comparator<String> stateComparator = (status1, status2) -> {
			// The status text has its whitespace removed and must then match a DeviceState
			// constant name exactly; for example "In Use" becomes "InUse". Any other text makes
			// Enum.valueOf throw, and the order follows the enum's declaration order.
			status1 = status1.replaceAll("\\s+", "");
			status2 = status2.replaceAll("\\s+", "");
			final DeviceState state1 = Enum.valueOf(DeviceState.class, status1);
			final DeviceState state2 = Enum.valueOf(DeviceState.class, status2);
			return state1.ordinal() - state2.ordinal();
		};
		tablesorter.setComparator(NameColumn, comparator);
		tablesorter.setComparator(StatusColumn, stateComparator);
		setRowSorter(tablesorter);
		// The shared remove, open, edit and show actions are all pointed at this table, and the
		// remove action also at its model.
		RemoveDeviceAction.getInstance().setModel((AbstractTableModel) getModel());
		OpenDeviceAction.getInstance().setDeviceTable(this);
		RemoveDeviceAction.getInstance().setDeviceTable(this);
		EditDeviceAction.getInstance().setDeviceTable(this);
		ShowDeviceAction.getInstance().setDeviceTable(this);
		// While the table has focus, Delete with no modifiers fires RemoveDeviceAction; the key
		// "Name" links the input-map binding to the action-map entry.
		final KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
		getInputMap().put(key, "Name");
		getActionMap().put("Name", RemoveDeviceAction.getInstance());

		// A single toggle sorts the status column in ascending order at start.
		tablesorter.toggleSortOrder(StatusColumn);

		// Each selection change refreshes selectedDevices, which refreshTable uses to restore the
		// selection.
		getSelectionModel().addListSelectionListener(e -> deviceSelected());
	}

	private void deviceSelected() {
		// Rebuilt from scratch, so it mirrors the current selection and is empty once a data
		// change clears the selection.
		selectedDevices.clear();
		for (final int row : getSelectedRows()) {
			selectedDevices.add(getValueAt(row, NameColumn));
		}
		// The controller gets only the first selected row's device, or null when nothing is
		// selected, even when several rows are selected.
		final int selectedRow = getSelectedRow();
		if (selectedRow == -1) {
			ApplicationController.getInstance().deviceSelected(null);
		} else {
			ApplicationController.getInstance().deviceSelected((ManagedDevice) getValueAt(selectedRow, NameColumn));
		}
	}

	@Override
	public void refresh(final boolean forceVisible) {
		// forceVisible is ignored; every refresh rebuilds the whole table.
		refreshTable();
	}

	@Override
	public void refresh(final int row, final boolean forceVisible) {
	}

	public void selectLastModelRow() {
		// The last model row is converted to its view position, wherever sorting placed it; the
		// model must hold at least one row.
		final int lastRow = convertRowIndexToView(getModel().getRowCount() - 1);
		getSelectionModel().setSelectionInterval(lastRow, lastRow);
	}

}
