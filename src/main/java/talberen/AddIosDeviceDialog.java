/*
 * Runs a modal dialog that adds or edits an iOS device: it lists known devices by serial number,
 * shows the type, OS version and host of the selected one, suggests a unique name, and enables OK
 * only for an available name and a device with a profile. Each constructor calls initComponents,
 * then buildLayout, then initEventHandling, and that order is required because the layout and the
 * listeners use components the first step creates. Choosing a serial number runs initFields, which
 * fills the type and host, starts profile provisioning for devices that are not emulators, then
 * renames the device and rechecks OK. The flag hasProfile is shared by initFields,
 * obtainProvisionProfile and enableDisableOkButton.
 */
package talberen;

import com.experitest.image.agent.iphone.events.DeviceEvent;
import com.experitest.utils.Messages;
import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.FormLayout;

import talberen.actions.ActionUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.text.JTextComponent;


public class AddIosDeviceDialog extends BaseDialog implements com.experitest.device.DeviceConnectionListener, ComponentListener {
	/**
	 * Prefix put before the cloud host of remote devices; getHost and the key dispatcher test host
	 * text against it.
	 */
	public static final String CLOUD_TEXT = Messages.getString("iphoneAdd.Cloud.text"); //$NON-NLS-1$
	/**
	 * Shown as the host when a device has no host or a host starting with 127.0.0.1.
	 */
	public static final String USB_TEXT = Messages.getString("iphoneAdd.Usb.text"); //$NON-NLS-1$

	/**
	 * Holds one entry of serial, display name and DeviceInfo per device, in deviceInfos order.
	 * Entries are read by the serial combo's selected index, so the combo model built from
	 * getFirstVector must keep the same order.
	 */
	private com.experitest.utils.DeviceInfoList<String, String, com.experitest.device.DeviceInfo> devsInfos = new com.experitest.utils.DeviceInfoList<>();

	com.experitest.device.ios.IosDeviceType type = null;
	boolean editDevice = false;
	String user;
	String password;
	/**
	 * Set by HostFieldKeyDispatcher on key release: true while the host text is USB_TEXT or starts
	 * with CLOUD_TEXT, ignoring case.
	 */
	boolean supportInstall = false;
	/**
	 * Registered only by the first constructor and removed in dispose.
	 */
	KeyEventDispatcher dispatcher = null;
	private JLabel nameLabel;
	JTextField nameTextField = null;
	private JLabel serialNumberLabel;
	JComboBox<String> snCombobox;
	private JLabel typeLabel;
	private JComboBox<Object> typeCombobox;
	private JLabel osVersionLabel;
	private JTextField osVersionText;
	private JLabel hostLabel;
	JTextField hostField;
	private LinkButton documentationLink;
	private JButton configureButton;
	private JButton cancelButton;
	List<com.experitest.device.DeviceInfo> deviceInfos;

	private JButton configureProfileButton;

	/**
	 * Cleared when provisioning starts and set true directly for emulators. While false, OK stays
	 * disabled and the profile button is shown.
	 */
	boolean hasProfile = false;
	/**
	 * Shared by all dialogs; it tests a serial number to flag simulator devices.
	 */
	private static final com.experitest.ios.simulator.SimulatorUdidChecker udidChecker = new com.experitest.ios.simulator.SimulatorUdidChecker();

	public AddIosDeviceDialog(Frame parent, String host, com.experitest.device.ios.IosDeviceType type, List<com.experitest.device.DeviceInfo> deviceInfos, boolean anyVersionSupport) {
		super(parent, true);
		setTitle(Messages.getString("iphone.AddDialog.title")); //$NON-NLS-1$
		this.type = type;
		this.deviceInfos = deviceInfos;
		// A null list becomes empty, so initComponents adds no entries and initFields returns
		// early on selected index -1.
		if (this.deviceInfos == null) {
			this.deviceInfos = new ArrayList<>();
		}
		// Emulator flags must be set before initComponents, because initFields, reached from
		// there, checks isEmulator to decide whether to provision.
		this.deviceInfos.forEach(deviceInfo -> {
			if (udidChecker.test(deviceInfo.getSerialNumber())) {
				deviceInfo.setEmulator(true);
			}
		});
		initComponents(host, this.deviceInfos);
		// Created after initComponents because it reads hostField on every key release.
		dispatcher = new HostFieldKeyDispatcher(this);
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(dispatcher);
		buildLayout();
		initEventHandling(nameTextField.getText());
		// A stored name is used only if it is non-empty and differs from the serial ignoring case.
		// For example, name "ABC1" with serial "abc1" counts as no name, so an empty field falls
		// back to setDeviceNameToModel.
		if (snCombobox != null && !devsInfos.isEmpty()) {
			com.experitest.device.DeviceInfo selectedDevice = devsInfos.get(snCombobox.getSelectedIndex()).getRight();
			if (selectedDevice != null) {
				if (selectedDevice.getName() != null && !selectedDevice.getName().isEmpty() && !selectedDevice.getSerialNumber().equalsIgnoreCase(selectedDevice.getName())) {
					nameTextField.setText(selectedDevice.getName());
					enableDisableOkButton(nameTextField.getText());
				}
				if (nameTextField.getText() == null || nameTextField.getText().isEmpty()) {
					setDeviceNameToModel();
				}
			}
		}
		// Selects the suggested name so that typing replaces it.
		nameTextField.selectAll();
	}

	/**
	 * Edit mode: the list holds only the given device. The second argument fills the name field,
	 * while the host shown comes from the device info.
	 */
	public AddIosDeviceDialog(Frame parent, String host, Object defaultDevice, boolean anyVersionSupport) {
		super(parent, true);
		setTitle(Messages.getString("iphone.ModifyDialog.title")); //$NON-NLS-1$
		// defaultDevice must be a Device, or these casts throw ClassCastException.
		type = ((com.experitest.device.Device) defaultDevice).getDeviceInfo().getIosType();
		deviceInfos = new ArrayList<>();
		deviceInfos.add(((com.experitest.device.Device) defaultDevice).getDeviceInfo());
		initComponents(((com.experitest.device.Device) defaultDevice).getDeviceInfo().getHost(), deviceInfos);
		buildLayout();
		nameTextField.setText(host);
		initEventHandling(host);
		snCombobox.setEnabled(true);
	}

	private void initComponents(String host, List<com.experitest.device.DeviceInfo> deviceInfos) {
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// Default credentials come from studio settings, falling back to fixed values when a key
		// is absent.
		user = com.experitest.talberen.model.StudioModel.getInstance().getSettings().getProperty("default.ios.user"); //$NON-NLS-1$
		if (user == null) {
			user = "root"; //$NON-NLS-1$
		}
		password = com.experitest.talberen.model.StudioModel.getInstance().getSettings().getProperty("default.ios.password"); //$NON-NLS-1$
		if (password == null) {
			password = "alpine"; //$NON-NLS-1$
		}
		nameLabel = new JLabel(Messages.getString("iphoneAdd.NameLabel.text")); //$NON-NLS-1$
		serialNumberLabel = new JLabel(Messages.getString("iphoneAdd.SnLabel.text")); //$NON-NLS-1$

		nameTextField = new JTextField();

		typeLabel = new JLabel(Messages.getString("iphoneAdd.TypeLabel.text")); //$NON-NLS-1$
		typeCombobox = new JComboBox<>();

		// Type names go through a set to drop duplicates and are sorted alphabetically, so combo
		// order is not enum order.
		Set<Object> types = new HashSet<>();
		com.experitest.device.ios.IosDeviceType[] typeValues = com.experitest.device.ios.IosDeviceType.values();
		for (com.experitest.device.ios.IosDeviceType t : typeValues) {
			types.add(t.toString());
		}
		String[] typeArray = types.toArray(new String[types.size()]);
		Arrays.sort(typeArray);
		typeCombobox.setModel(new DefaultComboBoxModel<>(typeArray));
		typeCombobox.setEditable(false);

		((JTextComponent) typeCombobox.getEditor().getEditorComponent()).setDisabledTextColor(Color.black);

		// A device with no usable name gets a unique name from DeviceManager before it is added
		// under its serial.
		for (com.experitest.device.DeviceInfo di : deviceInfos) {
			_log.info(di.getDescription());
			String devName = di.getName();
			if (devName == null || devName.isEmpty() || di.getSerialNumber().equalsIgnoreCase(devName)) {
				if (di.getName() != null && !di.getName().isEmpty()) {
					devName = di.getName();
				}
			}
			if (devName == null || devName.isEmpty()) {
				devName = com.experitest.device.manager.DeviceManager.getInstance().getUniqueDeviceName(di, null);
			}
			devsInfos.add(di.getSerialNumber(), devName, di);
		}

		snCombobox = new JComboBox<>();
		snCombobox.setModel(new DefaultComboBoxModel<>(devsInfos.getFirstVector()));
		SwingFactory.styleComboBox(snCombobox);
		hostLabel = new JLabel(Messages.getString("iphoneAdd.HostLabel.text")); //$NON-NLS-1$
		configureProfileButton = new talberen.app.widget.infra.ProfileButton();
		configureProfileButton.setToolTipText("Configure Profile"); //$NON-NLS-1$
		configureProfileButton.setIcon(ActionUtils.createImageIcon("/talberen/resources/RegisterDevAccount")); //$NON-NLS-1$
		configureProfileButton.setEnabled(true);
		configureProfileButton.setVisible(true);

		// Empty or null host text shows USB_TEXT.
		if (host == null || host.isEmpty()) {
			host = USB_TEXT;
		}
		hostField = new JTextField(host);
		SwingFactory.styleTextField(hostField);

		documentationLink = new LinkButton(Messages.getString("addWPDevice.ConnectyvityLabel.text")); //$NON-NLS-1$
		configureButton = new JButton(Messages.getString("deviceProperties.AdvanceConfigurationButton.text")); //$NON-NLS-1$
		osVersionLabel = new JLabel(Messages.getString("iphoneAdd.OsVersionLabel.text")); //$NON-NLS-1$
		osVersionText = new JTextField();
		osVersionText.setEditable(false);
		cancelButton = new JButton(Messages.getString("cancel.Action.text")); //$NON-NLS-1$
		// A combo model built from a non-empty vector selects its first item, so initFields fills
		// fields for the first device. With no devices the index is -1 and it returns at once.
		initFields(!deviceInfos.isEmpty() ? deviceInfos.get(0) : null);
	}

	/**
	 * Finds the device whose serial matches the selected item and sets its unique name. With
	 * nothing selected, valueOf gives "null", nothing matches, the name becomes null and OK is
	 * disabled.
	 */
	private void setDeviceNameToModel() {
		String serialNumber = String.valueOf(snCombobox.getSelectedItem());
		String deviceName = null;
		for (com.experitest.device.DeviceInfo deviceInfo : deviceInfos) {
			if (serialNumber.equals(deviceInfo.getSerialNumber())) {
				deviceName = com.experitest.device.manager.DeviceManager.getInstance().getUniqueDeviceName(deviceInfo, null);
				break;
			}
		}
		nameTextField.setText(deviceName);
		enableDisableOkButton(nameTextField.getText());
	}

	private void buildLayout() {
		JPanel root = (JPanel) this.getContentPane();
		root.setBorder(DIALOG_BORDER);
		root.setLayout(new BorderLayout());

		// The rows expand to 1 through 15: five default rows with gaps (1, 3, 5, 7, 9), then 11, a
		// paragraph gap, 13, a gap and 15. Fields use rows 3 to 11 across columns 3 to 5, and row
		// 15 holds the profile button, link and configure button.
		FormLayout layout = new FormLayout("default, $lcgap, default:grow, $ugap, default", "5*(default, $rgap), default, $pgap, default, $ugap, default");

		JPanel panel = new JPanel(layout);
		panel.setBorder(CONTENT_BORDER);
		panel.setBackground(CONTENT_BACKGROUND);

		panel.add(nameLabel, CC.xy(1, 3));
		nameTextField.setColumns(24);
		panel.add(nameTextField, CC.xywh(3, 3, 3, 1));

		panel.add(serialNumberLabel, CC.xy(1, 5));
		panel.add(snCombobox, CC.xywh(3, 5, 3, 1));

		panel.add(typeLabel, CC.xy(1, 7));
		panel.add(typeCombobox, CC.xywh(3, 7, 3, 1));

		panel.add(osVersionLabel, CC.xy(1, 9));
		panel.add(osVersionText, CC.xywh(3, 9, 3, 1));

		panel.add(hostLabel, CC.xy(1, 11));
		panel.add(hostField, CC.xyw(3, 11, 3));
		panel.add(configureProfileButton, CC.xy(1, 15, CC.LEFT, CC.DEFAULT));
		panel.add(documentationLink, CC.xy(3, 15, CC.LEFT, CC.DEFAULT));
		panel.add(configureButton, CC.xy(5, 15));

		root.add(panel, BorderLayout.CENTER);

		FormLayout buttonsFormLayout = new FormLayout("$glue, $button, $rgap, $button", "pref");
		// Grouping columns 2 and 4 gives OK and Cancel equal widths.
		buttonsFormLayout.setColumnGroups(new int[][] { { 2, 4 } });

		JPanel buttonsPanel = new JPanel(buttonsFormLayout);
		buttonsPanel.setBorder(BUTTONS_BORDER);

		buttonsPanel.add(okButton, CC.xy(2, 1));
		buttonsPanel.add(cancelButton, CC.xy(4, 1));

		root.add(buttonsPanel, BorderLayout.SOUTH);

		setResizable(false);
		pack();
	}

	private void initEventHandling(String host) {
		nameTextField.addKeyListener(new IosDeviceNameFieldKeyListener(this));

		// A type change recomputes the name from the selected serial.
		typeCombobox.addItemListener(e -> setDeviceNameToModel());

		snCombobox.addItemListener(e -> {
			// Only SELECTED events act, so a change of selection, which also fires DESELECTED,
			// reloads the fields once.
			if (e.getStateChange() == ItemEvent.SELECTED) {
				initFields(getSelectedDevice());
			}
		});

		documentationLink.addActionListener(new IosDeviceDocumentationLinkListener(this));

		configureButton.addActionListener(new IosDeviceConfigureButtonListener(this));

		okButton.addActionListener(new IosDeviceOkButtonListener(this));

		cancelButton.addActionListener(new IosDeviceCancelButtonListener(this));

		this.isCancel = true;
		this.editDevice = true;
		configureProfileButton.addActionListener(new ConfigureProfileListener(this));
		// The argument is checked as the initial name.
		enableDisableOkButton(host);
		this.addComponentListener(this);
	}

	public String getHost() {
		String host = hostField.getText();
		// Cloud host text is reported as USB_TEXT. Any other text, including a hand-typed host, is
		// returned as is.
		if (host.startsWith(CLOUD_TEXT)) {
			host = USB_TEXT;
		}

		return host;
	}

	public com.experitest.device.ios.IosDeviceType getIOSType() {
		// Converts the shown type name back to the enum value.
		return com.experitest.device.ios.IosDeviceType.convert(String.valueOf(typeCombobox.getSelectedItem()));
	}

	private void initFields(com.experitest.device.DeviceInfo deviceInfo) {
		// No selection means there is nothing to show, so the fields keep their current values.
		if (-1 == snCombobox.getSelectedIndex()) {
			return;
		}
		type = deviceInfo == null ? null : deviceInfo.getIosType();
		if (type != null) {
			typeCombobox.setSelectedItem(com.experitest.device.ios.IosDeviceType.getIosType(type));
		}

		String host;
		boolean isRemote = deviceInfo == null ? false : deviceInfo.isRemote();
		if (isRemote) {
			host = CLOUD_TEXT + deviceInfo.getCloudHost();
		} else {
			host = deviceInfo == null ? null : deviceInfo.getHost();
			// Loopback hosts are shown as USB_TEXT, the same as a missing host.
			if (host == null || host.startsWith("127.0.0.1")) { //$NON-NLS-1$
				host = USB_TEXT;
			}
		}
		hostField.setText(host);
		// Emulators skip provisioning: they need no profile.
		if (!getSelectedDevice().isEmulator()) {
			obtainProvisionProfile((String) snCombobox.getSelectedItem(), true);
		} else {
			hasProfile = true;
		}
		setDeviceNameToModel();
		enableDisableOkButton(nameTextField.getText());
		updateOsVersion();
		// Subscribes to connect and disconnect events each time the fields load; dispose
		// unsubscribes.
		com.experitest.device.manager.DeviceManager.getInstance().addDeviceListener(this);

	}

	public String getDeviceName() {
		return nameTextField.getText();
	}

	/**
	 * Unlike getSelectedDevice, which returns null, this throws IllegalStateException when no
	 * serial is selected. enableDisableOkButton reaches it for any non-empty name.
	 */
	public com.experitest.device.DeviceInfo getSelectedElement() {
		String serialNumber = (String) snCombobox.getSelectedItem();
		if (serialNumber != null) {
			return devsInfos.get(snCombobox.getSelectedIndex()).getRight();
		}
		throw new IllegalStateException("Can not relate to ios device without serial number."); //$NON-NLS-1$

	}

	final com.experitest.device.DeviceInfo getSelectedDevice() {
		String serialNumber = (String) snCombobox.getSelectedItem();
		if (serialNumber != null) {
			return devsInfos.get(snCombobox.getSelectedIndex()).getRight();
		}
		return null;

	}

	/**
	 * OK is enabled only for a non-empty name that DeviceManager reports as available for the
	 * selected device, and only when hasProfile is true.
	 */
	public void enableDisableOkButton(String name) {
		if (name == null || name.isEmpty()) {
			okButton.setEnabled(false);
		} else {
			boolean isAliasValid = com.experitest.device.manager.DeviceManager.getInstance().isNameAvailable(name, getSelectedElement());
			okButton.setEnabled(isAliasValid && hasProfile);
		}
		configureProfileButton.setVisible(!hasProfile);
	}

	protected void obtainProvisionProfile(String serialNumber, boolean silent) {

		// The serialNumber parameter and the current selection both go to the worker. With nothing
		// selected, no provisioning starts and hasProfile keeps its value.
		String selectedSerialNumber = (String) snCombobox.getSelectedItem();
		if (null == selectedSerialNumber) {
			return;
		}
		// Disables OK before the worker starts, so the dialog cannot be confirmed while
		// provisioning runs.
		hasProfile = false;
		enableDisableOkButton(null);
		final ProgressDialog progressDialog = new ProgressDialog(this, true, false);
		progressDialog.setTitle("Enabling non-instrumented mode..."); //$NON-NLS-1$
		progressDialog.setIndeterminate(true);

		// The progress dialog is modal, so setVisible blocks. Deferring it lets execute start the
		// worker before the dialog is shown.
		SwingUtilities.invokeLater(() -> progressDialog.setVisible(true));

		new ProfileProvisionWorker(this, selectedSerialNumber, serialNumber, silent, progressDialog).execute();

	}

	final void showConfigureProfileDialog(String serialNumber) {
		// With no serial number, the profile dialog is not opened.
		if (serialNumber == null || serialNumber.isEmpty()) {
			return;
		}

		ProfileConfigDialog profileConfigDialog = new ProfileConfigDialog(this, serialNumber);
		profileConfigDialog.toFront();
		profileConfigDialog.setVisible(true);
	}

	@Override
	public void dispose() {
		// Removes the global key dispatcher and the device listener before disposing, so neither
		// keeps acting on a closed dialog.
		KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(dispatcher);
		dispatcher = null;
		com.experitest.device.manager.DeviceManager.getInstance().removeDeviceListener(this);
		super.dispose();
	}

	private void updateOsVersion() {
		com.experitest.device.DeviceInfo selectedDevice = getSelectedDevice();
		// The OS version field keeps its old text when nothing is selected.
		if (selectedDevice != null) {
			osVersionText.setText(selectedDevice.getOsVersion());
		}
	}

	@Override
	public void deviceConnected(DeviceEvent e) {
		// On connect, the current name is checked again, since availability and selection can
		// change.
		if (getSelectedElement() != null) {
			enableDisableOkButton(nameTextField.getText());
		}
	}

	@Override
	public void deviceDisconnected(DeviceEvent e) {
		if (getSelectedElement() != null) {
			// Passing null always disables OK while a device is disconnected.
			enableDisableOkButton(null);
		}
	}

	@Override
	public void componentResized(ComponentEvent e) {
		// not used
	}

	@Override
	public void componentMoved(ComponentEvent e) {
		// not used
	}

	@Override
	public void componentShown(ComponentEvent e) {
		// not used
	}

	@Override
	public void componentHidden(ComponentEvent e) {
		// not used
	}

}
