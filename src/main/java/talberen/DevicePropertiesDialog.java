/*
 * Shows a modal dialog for naming one device, picked from a list, and for viewing its read-only
 * properties and Android orientation setting. One constructor adds a device from several
 * candidates; the other renames a single device. Both run initComponents, buildLayout and
 * initEventHandling in that order: the first fills devsInfos and the serial combo, the second
 * places the widgets, and the third attaches listeners and fills the fields from the selected
 * device. The OK button is enabled only when the typed name passes the DeviceManager availability
 * checks, and isCancel starts out true in both modes.
 */
package talberen;

import com.experitest.device.Device;
import com.experitest.device.DeviceSettings;
import com.experitest.device.DeviceType;
import com.experitest.device.Orientation;
import com.experitest.device.android.AndroidDeviceUtils;
import com.experitest.device.manager.DeviceManager;
import com.experitest.utils.DeviceInfoList;
import com.experitest.utils.Messages;

import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;


public class DevicePropertiesDialog extends BaseDialog {
	private static final long serialVersionUID = 3092651603861677678L;
	
	/**
	 * Each entry holds a serial number, a proposed name and the device. The combo model is built
	 * from the first values after sorting, so combo index i matches entry i here;
	 * getSelectedElement and both orientation methods depend on that match.
	 */
	DeviceInfoList<String, String, Device> devsInfos = new DeviceInfoList<>();
	private JButton cancelButton;
	private JButton copySnButton;
	private JLabel uninitializedSNTextField;
	JComboBox<String> deviceListCombo;
	private JButton documentationLink;
	private JButton configureButton;
	private JLabel hostLabel;
	private JTextField osTextField;
	private JTextField versionTextField;
	private JTextField locationTextField;
	private JLabel manufactureLabel;
	private JTextField manufactureTextField;
	private JLabel modelLabel;
	private JTextField modelTextField;
	private JLabel nameLabel;
	private JLabel osLabel;
	private JLabel screensizeLabel;
	private JTextField screensizeTextField;
	private JLabel snLabel;
	private JLabel versionLabel;
	
	JTextField nameTextField = null;
	
	JLabel orientation;
	ButtonGroup orientationButtonGroup;
	private JRadioButton portraitRadioButton;
	private JRadioButton landscapeRadioButton;
	private JRadioButton autoRotateRadioButton;

	/**
	 * Add mode: every candidate device gets a unique proposed name, and the OK state follows the
	 * name left in the field after the suffix search below.
	 */
	public DevicePropertiesDialog(Frame owner, Object[] devices) {
		super(owner, true);
		
		// This order is required: the widgets must exist before layout and listeners, and
		// initEventHandling ends by filling nameTextField, which the name check below reads.
		initComponents(devices, false);
		buildLayout();
		initEventHandling();
					
		// enable or disable the Ok button
		okButton.setEnabled(devices != null && devices.length > 0);
		// Set the default status of "cancel"
		isCancel = true;
		
		// find the next free name
		String key = getDeviceName();
		// A name already taken gets a suffix: if "Lab" is used and "Lab(1)" is free, the field
		// becomes "Lab(1)" and key follows it.
		if ((key != null) && !key.isEmpty() && !DeviceManager.getInstance().isNameAvailable(key, getSelectedElement())) {
			 // Only suffixes 1 to 99 are tried; if all are taken, the name stays as it was and the
			 // check below leaves OK disabled.
			 for (int cnt = 1; cnt < 100; cnt ++) {
				 String freeKey = key + "(" + cnt + ")";
				 if (DeviceManager.getInstance().isNameAvailable(freeKey, getSelectedElement())) {
					 setDeviceName(freeKey);
					 key = getDeviceName();
					 break;
				 }
			 }
		 }
		// This uses the possibly suffixed name, so a failed search still disables OK.
		enableDisableOkButton(key);
		// Selecting the whole proposal lets the first keystroke replace it.
		nameTextField.selectAll();
		
		setTitle(Messages.getString("deviceProperties.AddDialog.title"));
		
		// Make the OK button the default button, impacting also the look on Windows
		this.getRootPane().setDefaultButton(okButton);
		// Packing after the title and all widgets sizes the dialog to its final content.
		pack();
	}
	
	/**
	 * Constructor for modifying device name (only)
	 * @param frame
	 * @param name
	 * @param device
	 */
	public DevicePropertiesDialog(Frame frame, String name, Object device) {
		// Modify mode passes true, so the combo entry keeps the device's current name instead of a
		// newly generated one.
		super(frame, true);
		
		initComponents(new Object[] {device}, true);
		buildLayout();
		initEventHandling();
		
		// Set the default status of "cancel"
		isCancel = true;
		// This runs after initEventHandling, so the given name replaces any default that
		// setDefaultDeviceName wrote into the field.
		nameTextField.setText(name);
		enableDisableOkButton(name);
		
		setTitle(Messages.getString("deviceProperties.ModifyDialog.title"));
		
		// Make the OK button the default button, impacting also the look on Windows
		this.getRootPane().setDefaultButton(okButton);
		
		// apply the adjustments
		pack();
	}
	
	/**
	 * Returns null when the combo has no selection, as when the add constructor gets an empty
	 * array; otherwise it looks up the devsInfos entry at the combo's index.
	 */
	public Device getSelectedElement() {
		Device phone = null;
		if (deviceListCombo.getSelectedIndex() >= 0) {
			phone = devsInfos.get(deviceListCombo.getSelectedIndex()).getRight();
		}
		return phone;
	}
	
	public String getDeviceName() {
		return nameTextField.getText();
	}

	public void setDeviceName(String deviceName) {
		nameTextField.setText(deviceName);
	}
	
	/**
	 * OK is enabled only when the name is non-empty, the selected device reports an OS version,
	 * the combo has a selection, and DeviceManager says the name is available for this device and
	 * either no device holds it or it equals the selected device's current name. For example,
	 * renaming "Lab1" to "Lab1" passes through the equality test even though a device of that name
	 * exists.
	 */
	public void enableDisableOkButton(String key){
		boolean result = true;
		if (key == null ||key.isEmpty() || getSelectedElement().getOsVersion() == null || deviceListCombo.getSelectedItem() == null) {
			result = false;
		} else {
			// check if name can be changed - either free name or same name for same device
			DeviceManager manager = DeviceManager.getInstance();
			
			boolean isNameAvailable =  manager.isNameAvailable(key, getSelectedElement());
			boolean isExisting = (null != manager.getDeviceByName(key));
			result = (isNameAvailable && (!isExisting || key.equals(getSelectedElement().getName())));
		}
		okButton.setEnabled(result);
	}
	
	/**
	 * Copies the selected device's data into the read-only fields; with no selection the fields
	 * keep their text and only the copy button is disabled.
	 */
	protected void initDeviceProperties() {

		Device device = getSelectedElement();
		boolean hasSelectedDevice = (device != null);
		
		if (hasSelectedDevice) {
			_log.info(device.getDescription());

			locationTextField.setText(device.getHost());
			locationTextField.setToolTipText(locationTextField.getText());
			manufactureTextField.setText(device.getManufacturer());
			modelTextField.setText(device.getModel());
			// The name proposal is refreshed together with the other fields.
			setDefaultDeviceName();
			osTextField.setText(device.getDeviceType().getDeviceTypeString());
			versionTextField.setText(device.getOsVersion());
			screensizeTextField.setText(device.getScreenSize());
			
			// A default serial shows a warning in the bottom row, and a real serial clears it;
			// each branch packs again because the label's text changes its size.
			if (AndroidDeviceUtils.isDefaultSerial(device.getSerialNumber())) {
				uninitializedSNTextField.setText(Messages.getString("deviceProperties.DefaultSN.warning"));
				uninitializedSNTextField.setEnabled(true);
				this.pack();
			} else {
				uninitializedSNTextField.setText(null);
				uninitializedSNTextField.setEnabled(false);
				this.pack();
			}
		} 
		
		copySnButton.setEnabled(hasSelectedDevice);
	}
	
	/**
	 * Prefers the name the device reports, if it is non-empty and differs from its serial number
	 * ignoring case; for example, a name "abc123" with serial "ABC123" is ignored. Only if the
	 * field is still empty afterwards does DeviceManager supply a unique name.
	 */
	private void setDefaultDeviceName() {
		Device device = getSelectedElement();
		if (device.getName() != null && !device.getName().isEmpty()
				&& !device.getSerialNumber().equalsIgnoreCase(device.getName())) {
			// the device reports its own name - use it as the default name
			nameTextField.setText(device.getName());
			enableDisableOkButton(nameTextField.getText());
		}
		
		if (getDeviceName() == null || getDeviceName().isEmpty()) {
			   // try unique
			   nameTextField.setText(DeviceManager.getInstance().getUniqueDeviceName(device, null));
		}
	} 
	
	/**
	 * Creates every widget and loads the devices. Each element of devices must be a Device,
	 * because the loop casts it.
	 */
	private void initComponents(Object[] devices, boolean modify) {
		
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setResizable(false);
		/**
		 * Controls declarations
		 */
		nameLabel = new JLabel(Messages.getString("deviceProperties.NameLabel.text"));
		nameTextField = new JTextField();
		nameTextField.setName("nameTextField");
		SwingFactory.styleTextField(nameTextField);

		osLabel = new JLabel(Messages.getString("deviceProperties.OsLabel.text"));
		osTextField = new JTextField();
		osTextField.setEditable(false);
		SwingFactory.styleTextField(osTextField);

		manufactureLabel = new JLabel(Messages.getString("deviceProperties.ManufacturerLabel.text"));
		manufactureTextField = new JTextField();
		manufactureTextField.setEditable(false);
		SwingFactory.styleTextField(manufactureTextField);

		modelLabel = new JLabel(Messages.getString("deviceProperties.ModelLabel.text"));
		modelTextField = new JTextField();
		modelTextField.setEditable(false);
		SwingFactory.styleTextField(modelTextField);

		versionLabel = new JLabel(Messages.getString("deviceProperties.VersionLabel.text"));
		versionTextField = new JTextField();
		versionTextField.setEditable(false);
		SwingFactory.styleTextField(versionTextField);

		hostLabel = new JLabel(Messages.getString("deviceProperties.HostLabel.text"));
		locationTextField = new JTextField();
		locationTextField.setEditable(false);
		SwingFactory.styleTextField(locationTextField);

		screensizeLabel = new JLabel(Messages.getString("deviceProperties.ScreenSizeLabel.text"));
		screensizeTextField = new JTextField();
		screensizeTextField.setEditable(false);
		SwingFactory.styleTextField(screensizeTextField);

		snLabel = new JLabel(Messages.getString("deviceProperties.SnLabel.text"));
		deviceListCombo = new JComboBox<String>();
		SwingFactory.styleComboBox(deviceListCombo);

		documentationLink = new LinkButton(Messages.getString("addWPDevice.ConnectyvityLabel.text"));
		documentationLink.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		configureButton = new JButton(Messages.getString("deviceProperties.AdvanceConfigurationButton.text"));

		okButton = new JButton(Messages.getString("ok.Action.text"));

		cancelButton = new JButton(Messages.getString("cancel.Action.text"));

		copySnButton = new JButton("Copy S/N");
		copySnButton.setToolTipText("Copy S/N to the clipboard");
		
		orientationButtonGroup = new ButtonGroup();
		
		orientation = new JLabel(Messages.getString("deviceProperties.OrientationLabel.text"));
		
		autoRotateRadioButton = new JRadioButton(Messages.getString("deviceProperties.Orientation.AutoRotate"));
		autoRotateRadioButton.setBackground(CONTENT_BACKGROUND);
		
		portraitRadioButton = new JRadioButton(Messages.getString("deviceProperties.Orientation.Portrait"));
		portraitRadioButton.setBackground(CONTENT_BACKGROUND);
		
		landscapeRadioButton = new JRadioButton(Messages.getString("deviceProperties.Orientation.Landscape"));
		landscapeRadioButton.setBackground(CONTENT_BACKGROUND);
		
		orientationButtonGroup.add( autoRotateRadioButton );
		orientationButtonGroup.add( portraitRadioButton );
		orientationButtonGroup.add( landscapeRadioButton );
		
		
		/**
		 * Other initialization code
		 */
		for (Object element : devices) {
			Device device = (Device) element;
			// disable the configure button on devices with OS version below 4.1
			if (device.getOsVersionNumber() < 4.1) {
				// A single device below 4.1 disables the button for the whole dialog, whichever
				// device is selected later.
				configureButton.setEnabled(false);
			}
			// when modifying, keep the device's name; otherwise propose a unique name
			String connectedDeviceName = modify ? device.getName() : DeviceManager.getInstance().getUniqueDeviceName(device, null);
			// The serial is the key the combo will show.
			devsInfos.add(device.getSerialNumber(), connectedDeviceName, device);
		}
		
		uninitializedSNTextField = new JLabel();
		uninitializedSNTextField.setHorizontalAlignment(SwingConstants.LEFT);
		
		// sort the list
		devsInfos.sort(new DeviceInfoComparator(this));
		// The combo shows the sorted serials; a DefaultComboBoxModel built from a non-empty vector
		// selects its first item, which gives the initial selection used below.
		deviceListCombo.setModel(new DefaultComboBoxModel<String>(devsInfos.getFirstVector()));
		
		// With no devices, the combo stays empty and nothing can be selected, so naming and
		// configuring are turned off.
		if (devices.length == 0 ) {
			nameTextField.setEnabled(false);
			configureButton.setEnabled(false);
		}
		
		// Sets the radio buttons for the initial selection, after the model exists.
		setLastOrientationSelection();
		
	}

	/**
	 * Maps the stored orientation onto the radio buttons. Portrait and landscape select their own
	 * buttons, and any other value, null included, selects auto-rotate. The value read is then
	 * written back unchanged. For non-Android devices all three buttons are disabled and none is
	 * selected.
	 */
	private void setLastOrientationSelection() {
		int selectedIndex = deviceListCombo.getSelectedIndex();
		if (selectedIndex >= 0) {
			Device device = devsInfos.get(selectedIndex).getRight();
			
			if (DeviceType.ANDROID.equals(device.getDeviceType())) {
				
				String orientation = DeviceSettings.ORIENTATION.readProperty(device);
				if (Orientation.PORTRAIT.getName().equals(orientation)) {
					portraitRadioButton.setSelected(true);
				} else if (Orientation.LANDSCAPE.getName().equals(orientation)) {
					landscapeRadioButton.setSelected(true);
				} else {
					autoRotateRadioButton.setSelected(true);
				}
				DeviceSettings.ORIENTATION.writeProperty(device, orientation);
			} else {
				portraitRadioButton.setEnabled(false);
				autoRotateRadioButton.setEnabled(false);
				landscapeRadioButton.setEnabled(false);
			}
		}
	}

	/**
	 * Each listener receives this dialog. The final initDeviceProperties call fills the fields for
	 * the initial selection, and both constructors rely on it having set the name field.
	 */
	private void initEventHandling() {
		nameTextField.addKeyListener(new NameFieldKeyListener(this));
		deviceListCombo.addActionListener(new DeviceSelectionListener(this));
		documentationLink.addActionListener(new DocumentationLinkListener(this));
		configureButton.addActionListener(new ConfigureButtonListener(this));
		cancelButton.addActionListener(new CancelButtonListener(this));
		okButton.addActionListener(new DevicePropertiesOkButtonListener(this));
		copySnButton.addActionListener(new CopySnButtonListener(this));
			
		initDeviceProperties();
	}

	/**
	 * Stores the chosen orientation for an Android selection: auto-rotate first, then portrait,
	 * and landscape in every other case, including when no button is selected. Other device types
	 * and an empty selection store nothing.
	 */
	final void setDefaultDeviceOrientation() {
		
		int selectedIndex = deviceListCombo.getSelectedIndex();
		if (selectedIndex >= 0) {
			Device device = devsInfos.get(selectedIndex).getRight();
			if (DeviceType.ANDROID.equals(device.getDeviceType())) {
				String defaultValue;
				if ( autoRotateRadioButton.isSelected() ) {
					defaultValue = Orientation.AUTO_ROTATE.getName();
				} else {
					defaultValue = portraitRadioButton.isSelected() ? Orientation.PORTRAIT.getName(): Orientation.LANDSCAPE.getName();
				}
				DeviceSettings.ORIENTATION.writeProperty(device, defaultValue);
			}
		}
	}

	private void buildLayout() {
		
		JPanel contentPane = (JPanel)getContentPane();
        contentPane.setBorder(DIALOG_BORDER);

		// Creates a border Layout for the panel. By default the content pane is already defined as a panel
		contentPane.setLayout(new BorderLayout());

        FormLayout layout;
  
        // Create the content section, which shows the properties of the given device(s)
        //
        // content section
        //   row 1: name
        //   row 2: os - manufacturer
        //   row 3: model - version
        //   row 4: location - screen size
		//   row 5: S/N selection
		//   row 6: Orientation options
		//   row 7: connectivity link and advance configuration button
		//   row 8: message regarding device's uninitialized SN
        layout = new FormLayout(
				"default, $lcgap, default:grow, $ugap, default, $lcgap, default:grow",
				"5*(default, $rgap), default, $ugap, default, $ugap, default");
        // The column spec gives 7 columns, with components in the odd ones and gaps in the even
        // ones; grouping columns 3 and 7 gives both value columns the same width. The row spec
        // expands to 15 rows: five content/gap pairs (1–10), then rows 11, 13 and 15 with
        // unrelated gaps between them, which is why components use only odd rows.
        layout.setColumnGroups(new int[][] { { 3, 7 } });
        
        JPanel contentPaneProperties = new JPanel(layout);
        contentPaneProperties.setBorder(CONTENT_BORDER);
        contentPaneProperties.setBackground(CONTENT_BACKGROUND);

		// Row 1
		contentPaneProperties.add(nameLabel, CC.xy(1, 1));
		// This sets the minimum width.
		nameTextField.setColumns(36);					// this is relevant for the minimum width
		contentPaneProperties.add(nameTextField, CC.xywh(3, 1, 5, 1));
		
		// Row 2
		contentPaneProperties.add(osLabel, CC.xy(1, 3));
		contentPaneProperties.add(osTextField, CC.xy(3, 3));

		contentPaneProperties.add(manufactureLabel, CC.xy(5, 3));
		contentPaneProperties.add(manufactureTextField, CC.xy(7, 3));

		// Row 3
		contentPaneProperties.add(modelLabel, CC.xy(1, 5));
		contentPaneProperties.add(modelTextField, CC.xy(3,5));

		contentPaneProperties.add(versionLabel, CC.xy(5, 5));
		contentPaneProperties.add(versionTextField, CC.xy(7, 5));
		
		// Row 4
		contentPaneProperties.add(hostLabel, CC.xy(1, 7));
		contentPaneProperties.add(locationTextField, CC.xy(3, 7));

		contentPaneProperties.add(screensizeLabel, CC.xy(5, 7));
		contentPaneProperties.add(screensizeTextField, CC.xy(7, 7));

		// Row 5
		contentPaneProperties.add(snLabel, CC.xy(1, 9));
		contentPaneProperties.add(deviceListCombo, CC.xywh(3, 9, 5, 1));

		// Row 6
		contentPaneProperties.add(orientation, CC.xy(1, 11));
		contentPaneProperties.add(portraitRadioButton, CC.xy(3, 11));
		contentPaneProperties.add(landscapeRadioButton, CC.xy(5, 11));
		contentPaneProperties.add(autoRotateRadioButton, CC.xy(7, 11, CC.RIGHT, CC.DEFAULT));

		// Row 7
		contentPaneProperties.add(documentationLink, CC.xy(3, 13, CC.LEFT, CC.DEFAULT));

		contentPaneProperties.add(configureButton, CC.xy(7, 13));

		
		// Row 8
		contentPaneProperties.add(uninitializedSNTextField, CC.xyw(1, 15, 7));		

					
		// Add the content panel to the center
		contentPane.add(contentPaneProperties, BorderLayout.CENTER);
		
		
        // Create the buttons section
		layout = new FormLayout("$glue, $button, $rgap, $button", "pref");
		// $glue takes the spare width and pushes both buttons to the right, and grouping columns 2
		// and 4 makes OK and Cancel the same width.
		layout.setColumnGroups(new int[][] { { 2, 4 } });
		JPanel buttonsPanel = new JPanel(layout);
		buttonsPanel.setBorder(BUTTONS_BORDER);
		buttonsPanel.add(okButton, CC.xy(2, 1));
		buttonsPanel.add(cancelButton, CC.xy(4, 1));

		contentPane.add(buttonsPanel, BorderLayout.SOUTH);
	}

}
