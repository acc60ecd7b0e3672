/*
 * Modal dialog for adding an iOS simulator as a device under a chosen name, or for renaming an
 * existing simulator device. In add mode a SimulatorInfoLoader fills the combo box in the
 * background, and choosing an entry copies its name, serial number, OS version and type into the
 * form. Each name change, by key release or by selection, goes through enableDisableOkButton,
 * which asks the DeviceManager whether the name is free. The button listeners set BaseDialog's
 * isCancel and isApproved flags and dispose the dialog; callers then read getDeviceName and
 * getSelectedElement.
 */
package talberen;

import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.FormLayout;

import talberen.actions.ActionUtils;
import talberen.ui.devices.DeviceCellRenderer;

import com.experitest.device.DeviceElement;
import com.experitest.device.DeviceInfo;
import com.experitest.device.ios.SimulatorDevice;
import com.experitest.device.manager.DeviceManager;
import com.experitest.utils.Holder;
import com.experitest.utils.Messages;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.Optional;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingWorker;

public class AddSimulatorDialog extends BaseDialog {

	private static final ImageIcon roundLoadingIcon = ActionUtils
			.createImageIcon("/talberen/resources/round_loading");

	// Lazy creation of a job that collects simulator information
	private final Holder<SwingWorker<Void, DeviceInfo>> simulatorDataFetcher = new Holder<>();
	/**
	 * Read by buildLayout to leave out the simulator row, so each constructor sets it before
	 * building the layout.
	 */
	private boolean isEditDeviceMode = false;
	/**
	 * Empty in add mode; its device, or null, is passed to DeviceManager.isNameAvailable on every
	 * name check.
	 */
	private final Optional<SimulatorDevice> editedDevice;

	JLabel simulatorsLabel;
	private JComboBox<DeviceInfo> simulatorInfosCombobox;
	/**
	 * Filled by SimulatorInfoLoader.process on the event thread; the first element added to the
	 * empty model becomes selected, which fires the combo's item listener and fills the form.
	 */
	DefaultComboBoxModel simulatorInfosModel;

	private JLabel nameLabel;
	JTextField nameTextField;
	private JLabel serialNumberLabel;
	private JTextField serialNumberValue;
	private JLabel typeLabel;
	private JLabel typeValue;
	private JLabel osVersionLabel;
	private JLabel osVersionValue;
	private LinkButton documentationLink;

	private JButton cancelButton;
	/**
	 * Caches the device built by the first getSelectedDevice call; later calls return it even if
	 * the combo selection has changed.
	 */
	private final Holder<SimulatorDevice> selectedDevice = new Holder<>();

	/**
	 * Also used by SimulatorInfoLoader to skip simulators whose serial number already has a
	 * device.
	 */
	final DeviceManager deviceManager = DeviceManager.getInstance();

	/**
	 * Creates dialog in add device mode.
	 *
	 * @param frame
	 *            parent frame.
	 */
	public AddSimulatorDialog(Frame frame) {
		super(frame, true);
		setTitle(Messages.getString("ios.simulator.add.dialog.info.title"));
		isEditDeviceMode = false;
		editedDevice = Optional.empty();
		initComponents();
		// Components must exist first, because the worker's process and done methods update
		// simulatorsLabel and simulatorInfosModel.
		loadSimulatorsInBackground();
		buildLayout();
		initEventHandling();
		nameTextField.selectAll();
	}

	/**
	 * Creates dialog in edit device mode.
	 *
	 * @param frame
	 *            parent frame.
	 * @param editedDevice
	 *            the device that is being edited.
	 */
	public AddSimulatorDialog(Frame frame, SimulatorDevice editedDevice) {
		super(frame, true);
		setTitle(Messages.getString("ios.simulator.edit.dialog.info.title"));
		isEditDeviceMode = true;
		this.editedDevice = Optional.of(editedDevice);

		String editedDeviceName = editedDevice.getName();

		// No loader is started in edit mode, so the combo stays empty and getSelectedElement
		// returns null.
		initComponents();

		buildLayout();
		// Set before initEventHandling so its first OK-button check sees the current name.
		nameTextField.setText(editedDeviceName);
		initEventHandling();
		// Fills the read-only fields from the device's DeviceInfo; this also replaces the name
		// text with that info's name and runs the OK-button check again.
		initFields(editedDevice);
	}

	/**
	 * Initializes dialog components.
	 */
	private void initComponents() {
		// Closing the window disposes it without any listener, so isCancel keeps the true value
		// set in initEventHandling.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		simulatorsLabel = new JLabel(Messages.getString("iphoneAdd.simulator.text"));

		simulatorInfosModel = new DefaultComboBoxModel<>();
		simulatorInfosCombobox = new JComboBox<>(simulatorInfosModel);
		simulatorInfosCombobox.setRenderer(new DeviceCellRenderer());

		nameLabel = new JLabel(Messages.getString("iphoneAdd.NameLabel.text"));

		nameTextField = new JTextField();

		serialNumberLabel = new JLabel(Messages.getString("iphoneAdd.SnLabel.text"));

		serialNumberValue = new JTextField();
		// A read-only text field with no background or border looks like a label, but its serial
		// number text can still be selected.
		serialNumberValue.setEditable(false);
		serialNumberValue.setBackground(null);
		serialNumberValue.setBorder(null);

		typeLabel = new JLabel(Messages.getString("iphoneAdd.TypeLabel.text"));

		typeValue = new JLabel();

		osVersionLabel = new JLabel(Messages.getString("iphoneAdd.OsVersionLabel.text"));

		osVersionValue = new JLabel();

		documentationLink = new LinkButton(
				Messages.getString("iphoneAdd.documentation.link.text"));

		cancelButton = new JButton(Messages.getString("cancel.Action.text"));
	}

	/**
	 * Starts loading simulators in background.
	 */
	private void loadSimulatorsInBackground() {
		simulatorsLabel.setIcon(roundLoadingIcon);
		simulatorDataFetcher.set(new SimulatorInfoLoader(this));
		simulatorDataFetcher.get().execute();
	}

	private void buildLayout() {
		JPanel contentPane = (JPanel) getContentPane();
		contentPane.setBorder(DIALOG_BORDER);
		contentPane.setLayout(new BorderLayout());
		addFormFields(contentPane);
		addFormButtons(contentPane);
		setResizable(false);
		pack();
	}

	private void addFormButtons(JPanel panel) {
		FormLayout layout = new FormLayout("$glue, $button, $rgap, $button", "pref");

		// Grouping columns 2 and 4 gives OK and Cancel the same width; glue column 1 takes the
		// spare space and pushes them right.
		layout.setColumnGroups(new int[][] { { 2, 4 } });

		JPanel buttonBar = new JPanel(layout);

		buttonBar.setBorder(BUTTONS_BORDER);
		buttonBar.add(okButton, CC.xy(2, 1));
		buttonBar.add(cancelButton, CC.xy(4, 1));
		panel.add(buttonBar, BorderLayout.SOUTH);
	}

	private void addFormFields(JPanel panel) {
		// Organize the components in a panel with a JGoodies FormLayout.
		FormLayout layout = new FormLayout("default, $lcgap, default:grow, $ugap, default",
				"4*(default, $rgap), default, $pgap, default, $ugap, default");

		JPanel form = new JPanel(layout);
		form.setBorder(CONTENT_BORDER);
		form.setBackground(CONTENT_BACKGROUND);

		if (!isEditDeviceMode) {
			form.add(simulatorsLabel, CC.xy(1, 1));
			form.add(simulatorInfosCombobox, CC.xywh(3, 1, 3, 1));
		}
		form.add(nameLabel, CC.xy(1, 3));
		nameTextField.setColumns(27);
		form.add(nameTextField, CC.xywh(3, 3, 3, 1));
		form.add(serialNumberLabel, CC.xy(1, 5));
		form.add(serialNumberValue, CC.xywh(3, 5, 3, 1));
		form.add(typeLabel, CC.xy(1, 7));
		form.add(typeValue, CC.xywh(3, 7, 3, 1));
		form.add(osVersionLabel, CC.xy(1, 9));
		form.add(osVersionValue, CC.xywh(3, 9, 3, 1));
		form.add(documentationLink, CC.xy(3, 11, CC.LEFT, CC.DEFAULT));
		panel.add(form, BorderLayout.CENTER);
	}

	private void initEventHandling() {
		nameTextField.addKeyListener(new NameKeyListener(this));

		// Fires on both deselection and selection, so initFields may run twice per change, each
		// time with the current item.
		simulatorInfosCombobox.addItemListener(
				event -> initFields((DeviceInfo) simulatorInfosCombobox.getSelectedItem()));

		documentationLink.addActionListener(new SimulatorDocumentationLinkListener(this));
		okButton.addActionListener(new SimulatorOkButtonListener(this));
		cancelButton.addActionListener(new SimulatorCancelButtonListener(this));
		// Defaults to cancelled; SimulatorOkButtonListener sets it to false on OK.
		isCancel = true;
		// With the empty add-mode name this disables OK until a name is typed or a simulator is
		// chosen.
		enableDisableOkButton(nameTextField.getText());
	}

	private void initFields(SimulatorDevice device) {
		if (null == device) {
			return;
		}

		initFields(device.getDeviceInfo());
	}

	/**
	 * Also called by the combo listener with the selected item; the info and its device type must
	 * be non-null.
	 */
	private void initFields(final DeviceInfo deviceInfo) {
		nameTextField.setText(deviceInfo.getName());
		serialNumberValue.setText(deviceInfo.getSerialNumber());
		osVersionValue.setText(deviceInfo.getOsVersion());
		typeValue.setText(deviceInfo.getDeviceType().toString());
		enableDisableOkButton(nameTextField.getText());
	}

	// Getters

	public String getDeviceName() {
		return nameTextField.getText();
	}

	/**
	 * Returns null until a simulator is selected, and always in edit mode.
	 */
	public DeviceElement getSelectedElement() {
		return getSelectedDevice();
	}

	@SuppressWarnings("unchecked")
	private SimulatorDevice getSelectedDevice() {
		// If already set return that
		if (selectedDevice.isPresent()) {
			return selectedDevice.get();
		}

		// Need to create new selected device and store it
		SimulatorDevice newDevice = Optional.ofNullable(simulatorInfosCombobox.getSelectedItem())
				.map(i -> (DeviceInfo) i)
				.map(SimulatorDevice::new)
				.orElse(null);

		// Nothing is selected because the list is empty or still loading; nothing is cached, so a
		// later call can still build a device.
		if (null == newDevice) {
			// No device was initialized
			return null;
		}

		// Example: with simulator A selected and Work typed, the first call wraps A's info in a
		// new SimulatorDevice named Work, and later calls return that same device.
		selectedDevice.set(newDevice);
		// Copies the name at creation. SimulatorOkButtonListener copies it again on OK.
		newDevice.getDeviceInfo().setName(nameTextField.getText());
		return selectedDevice.get();
	}

	/**
	 * Checks the name of the simulator against the existing devices.
	 * If the name is empty or not accepted, the ok button is disabled.
	 * @param simName is the simulator name to check.
	 */
	public void enableDisableOkButton(String simName) {
		if ((simName != null) && (!simName.isEmpty())) {
			boolean enabled = deviceManager.isNameAvailable(simName, editedDevice.orElse(null));
			okButton.setEnabled(enabled);
		} else {
			okButton.setEnabled(false);
		}
	}

}
