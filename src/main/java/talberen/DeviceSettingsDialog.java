/*
 * Edits a device's quality, refresh rate and window size through number spinners whose range, step
 * and starting value come from the matching DeviceProperty. The device type picks which quality
 * and refresh properties are used, and OK makes the same choice again when writing the values
 * back. OK writes each property separately, reporting failures in an ErrorDialog, and then
 * disposes the dialog; cancel only disposes it. The title, the window row and the note row depend
 * on isManualVersionDialog.
 */
package talberen;

import com.experitest.device.DeviceInfo;
import com.experitest.device.DeviceProperty;
import com.experitest.device.DeviceType;
import com.experitest.utils.Messages;
import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.FormLayout;

import talberen.app.controller.ApplicationController;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

@SuppressWarnings("serial")
public class DeviceSettingsDialog extends BaseDialog {

	private boolean isManualVersionDialog;
	
	protected final DeviceInfo m_DeviceInfo;
	private JLabel           qualityLabel;
	private JSpinner         qualitySpinner;
	private JLabel           refreshLabel;
	private JSpinner         refreshSpinner;
	private JLabel           windowLabel;
	private JSpinner         windowSpinner;
	private JButton          cancelButton;

	/**
	 * Creates the device settings dialog.
	 * 
	 * @param parent Parent window.
	 * @param deviceInfo Device info.
	 *
	 */
	public DeviceSettingsDialog(Window parent, DeviceInfo deviceInfo) {
		this(parent, deviceInfo, false);
	}
	
	/**
	 * Creates the device settings dialog.
	 * 
	 * @param parent Parent window.
	 * @param deviceInfo Device info.
	 * @param showAndroidNote Whether to show the Android version note in the manual version dialog.
	 *
	 */
	public DeviceSettingsDialog(Window parent, DeviceInfo deviceInfo, boolean showAndroidNote) {
		super(parent, true);
		// Must be assigned before initComponents, which reads the device info to configure every
		// spinner.
		this.m_DeviceInfo = deviceInfo;
		this.isManualVersionDialog = false;
		
		initComponents();
		buildLayout(showAndroidNote);
		initEventHandling();
	}
	
	private void initComponents() {
		// Application title :
		if (isManualVersionDialog) {
			setTitle(Messages.getString("advancedConnectivity.Dialog.ManualVersion.title"));
		}
		else {
			setTitle(Messages.getString("advancedConnectivity.Dialog.title"));
		}
		
		// Quality :
		qualityLabel = new JLabel();
		qualityLabel.setText(Messages.getString("advancedConnectivity.Qualitylabel.text"));
		qualitySpinner = new JSpinner();
		this.configureSpinner(
			qualitySpinner,
			m_DeviceInfo,
			getQualityPropertyByDeviceType(m_DeviceInfo.getDeviceType()));
		qualitySpinner.setEditor(new JSpinner.NumberEditor(qualitySpinner, "#"));
		
		// Refresh Rate :
		refreshLabel = new JLabel();
		refreshLabel.setText(Messages.getString("advancedConnectivity.Refreshlabel.text"));
		refreshSpinner = new JSpinner();
		this.configureSpinner(
			refreshSpinner,
			m_DeviceInfo,
			getRefreshRatePropertyByDeviceType(m_DeviceInfo.getDeviceType()));
		refreshSpinner.setEditor(new JSpinner.NumberEditor(refreshSpinner, "#"));
		
		// Window :
		if (!isManualVersionDialog) {
			windowLabel = new JLabel();
			windowLabel.setText(Messages.getString("advancedConnectivity.window.text"));
			windowSpinner = new JSpinner();
			this.configureSpinner(
				windowSpinner,
				m_DeviceInfo,
				DeviceProperty.WINDOW_SIZE);
			windowSpinner.setEditor(new JSpinner.NumberEditor(windowSpinner, "#"));
		}
		
		// Buttons :
		okButton.setText(getOKButtonText());

		cancelButton = new JButton();
		cancelButton.setText(getCancelButtonText());
	}
	
	/**
	 * iOS, iOS app and WP8 share IMAGE_RATE_IOS; every other type uses IMAGE_RATE_OTHER.
	 */
	protected DeviceProperty getRefreshRatePropertyByDeviceType(DeviceType deviceType) {
		if (deviceType.equals(DeviceType.IOS) || deviceType.equals(DeviceType.IOS_APP)) {
			return DeviceProperty.IMAGE_RATE_IOS;
		}
		else if (deviceType.equals(DeviceType.WP8)) {
			return DeviceProperty.IMAGE_RATE_IOS;
		}
		else {
			return DeviceProperty.IMAGE_RATE_OTHER;
		}
	}
	
	/**
	 * Unlike the refresh rate, WP8 falls to QUALITY_OTHER here; only iOS and iOS app use
	 * QUALITY_IOS.
	 */
	protected DeviceProperty getQualityPropertyByDeviceType(DeviceType deviceType) {
		if (deviceType.equals(DeviceType.IOS) || deviceType.equals(DeviceType.IOS_APP)) {
			return DeviceProperty.QUALITY_IOS;
		}
		else {
			return DeviceProperty.QUALITY_OTHER;
		}
	}

	protected String getCancelButtonText() {
		return Messages.getString("cancel.Action.text");
	}
	
	protected String getOKButtonText() {
		return Messages.getString("ok.Action.text");
	}
	
	/**
	 * OK's ActionListener
	 */
	protected void okButtonActionPerformed() {
		// The writes always finish before dispose; a failed write shows its error but does not
		// keep the dialog open.
		this.applyConfigurations();

		this.dispose();
	}
	
	protected final void applyConfigurations() {
		// Each property is written in its own try block, so one failure does not skip the others,
		// and each failure reports under its own error title.
		try {
			this.getQualityPropertyByDeviceType(
					m_DeviceInfo.getDeviceType()).writeProperty(
							m_DeviceInfo,
							String.valueOf(qualitySpinner.getValue()));
		}
		catch (Exception ex) {
			ErrorDialog dialog = new ErrorDialog();
			dialog.showError(
				ex.getMessage(),
				Messages.getString("advancedConnectivity.ErrorDialog.title1"));
		}

		if (!isManualVersionDialog) {
			try {
				DeviceProperty.WINDOW_SIZE.writeProperty(
					m_DeviceInfo,
					String.valueOf(windowSpinner.getValue()));
			}
			catch (Exception ex) {
				ErrorDialog dialog = new ErrorDialog();
				dialog.showError(
					ex.getMessage(),
					Messages.getString("advancedConnectivity.ErrorDialog.title3"));
			}
		}
		
		try {
			// Written to the property the spinner was read from.
			if (DeviceProperty.IMAGE_RATE_OTHER.equals(getRefreshRatePropertyByDeviceType(m_DeviceInfo.getDeviceType()))) {
				DeviceProperty.IMAGE_RATE_OTHER.writeProperty(
					m_DeviceInfo,
					String.valueOf(refreshSpinner.getValue()));
			}
			else {
				// Reached for iOS, iOS app and WP8 devices.
				DeviceProperty.IMAGE_RATE_IOS.writeProperty(
					m_DeviceInfo,
					String.valueOf(refreshSpinner.getValue()));
			}
		}
		catch (Exception ex) {
			ErrorDialog dialog = new ErrorDialog();
			dialog.showError(
				ex.getMessage(),
				Messages.getString("advancedConnectivity.ErrorDialog.title2"));
		}
	}
	
	private void buildLayout(boolean showAndroidNote) {
		JPanel contentPane = (JPanel)getContentPane();
		contentPane.setBorder(DIALOG_BORDER);
		contentPane.setLayout(new BorderLayout());

		// Labels go in the first column, and the spinners go in the third, at least 50 dlu wide
		// and growing. Rows 1, 3 and 5 hold quality, refresh, and window or the note.
		String layoutDefinition =
			"default, $lcgap, [50dlu,pref]:grow";
		String rowDefinition = 
			"default, $rgap, default, $rgap, default";
		FormLayout layout = new FormLayout(
			layoutDefinition,
			rowDefinition);
		JPanel panel = new JPanel(layout);
		panel.setBorder(CONTENT_BORDER);
		panel.setBackground(CONTENT_BACKGROUND);

		panel.add(qualityLabel, CC.xy(1, 1));
		panel.add(qualitySpinner, CC.xy(3, 1));
		panel.add(refreshLabel, CC.xy(1, 3));
		panel.add(refreshSpinner, CC.xy(3, 3));
		if (!isManualVersionDialog) {
			panel.add(windowLabel, CC.xy(1, 5));
			panel.add(windowSpinner, CC.xy(3, 5));
		}
		else {
			// The Android note appears only in manual-version mode, and only when the constructor
			// asked for it.
			if (showAndroidNote) {
				JLabel noteLabel = new JLabel();
				noteLabel.setText("Note: Supported for Android 4.1 and above.");
				panel.add(noteLabel, CC.xy(1, 5));
			}
		}
		
		contentPane.add(panel, BorderLayout.CENTER);

		// Build Buttons panel :
		FormLayout buttonsLayout = new FormLayout(
			"$glue, $button, $rgap, $button",
			"pref");
		// Grouping columns 2 and 4 gives OK and cancel the same width.
		buttonsLayout.setColumnGroups(new int[][] {{2, 4}});
		JPanel buttonsPanel = new JPanel(buttonsLayout);
		buttonsPanel.setBorder(BUTTONS_BORDER);
		buttonsPanel.add(okButton, CC.xy(2, 1));
		buttonsPanel.add(cancelButton, CC.xy(4, 1));
		contentPane.add(buttonsPanel, BorderLayout.SOUTH);
		
		pack();
		setResizable(false);
		// Centred on the application's main frame rather than on the parent passed in.
		setLocationRelativeTo(ApplicationController.getInstance().getFrame());
	}
	
	private void initEventHandling() {
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		
		okButton.addActionListener(
			new DeviceSettingsOkButtonListener(this));
		cancelButton.addActionListener(
			new DeviceSettingsCancelButtonListener(this));
	}
	
	/**
	 * Min, max and step come from the property as strings and go through Integer.parseInt, so
	 * non-numeric text throws NumberFormatException. SpinnerNumberModel also throws
	 * IllegalArgumentException unless min <= current <= max. For example, min 1, max 100, step 5
	 * and a stored 50 give a spinner at 50 whose up arrow moves it to 55.
	 */
	private void configureSpinner(
		JSpinner           spinner, 
		DeviceInfo         deviceInfo,
		DeviceProperty     property) {
		int minValue = Integer.parseInt(property.getMinValue());
		int maxValue = Integer.parseInt(property.getMaxValue());
		int propertyValue = property.readAsIntProperty(deviceInfo);
		int increment = Integer.parseInt(property.getStepSize());
		spinner.setModel(new SpinnerNumberModel(
			propertyValue,
			minValue,
			maxValue, 
			increment));
	}
}
