/*
 * Builds a modal dialog that loads host and port from Settings and lets the user edit them. Only
 * OK writes both back and sets isApproved, which the caller checks to know a change was saved.
 * Cancel closes without touching the settings or the flags.
 */
package talberen;

import talberen.actions.ActionUtils;

import com.experitest.talberen.model.Settings;
import com.experitest.utils.Messages;
import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * Edits the proxy host and port kept in the settings. An empty host means no proxy.
 */
public class ProxySettingsDialog extends BaseDialog {
	/**
	 * The same keys are read in the constructor and written on OK, so values saved under them come
	 * back next time.
	 */
	static final String HOST_KEY = "proxy.host";
	static final String PORT_KEY = "proxy.port";

	final JTextField hostField = new JTextField(20);
	/**
	 * Starts at 8080 when no port is saved; the model steps by 1 between 1 and 65535.
	 */
	final JSpinner portSpinner = new JSpinner(new SpinnerNumberModel(8080, 1, 65535, 1));

	public ProxySettingsDialog(Window owner) {
		super(owner, true);
		setTitle(Messages.getString("proxySettings.Dialog.title"));
		Settings settings = Settings.getInstance();
		// With no saved host, the field starts empty.
		hostField.setText(settings.getProperty(HOST_KEY));
		if (settings.getProperty(PORT_KEY) != null) {
			// A saved port that is not an integer makes Integer.valueOf throw
			// NumberFormatException here.
			portSpinner.setValue(Integer.valueOf(settings.getProperty(PORT_KEY)));
		}
		// The "#" pattern shows the port without grouping, so 8080 does not appear as 8,080.
		portSpinner.setEditor(new JSpinner.NumberEditor(portSpinner, "#"));
		JButton cancelButton = new JButton(Messages.getString("cancel.Action.text"));
		okButton.addActionListener(e -> {
			ActionUtils.externalActionPerformed("okButton", this);
			// The host is trimmed, so a host of only spaces is stored empty, which means no proxy.
			settings.setProperty(HOST_KEY, hostField.getText().trim());
			// Stored as the number's text, for example "8080", which the constructor parses back
			// with Integer.valueOf.
			settings.setProperty(PORT_KEY, portSpinner.getValue().toString());
			isCancel = false;
			isApproved = true;
			dispose();
		});
		cancelButton.addActionListener(e -> {
			ActionUtils.externalActionPerformed("cancelButton", this);
			dispose();
		});

		JPanel panel = new JPanel(new FormLayout("default, $lcgap, default:grow", "default, $lgap, default, $ugap, default"));
		panel.setBorder(DIALOG_BORDER);
		panel.add(new JLabel(Messages.getString("proxySettings.HostLabel.text")), CC.xy(1, 1));
		panel.add(hostField, CC.xy(3, 1));
		panel.add(new JLabel(Messages.getString("proxySettings.PortLabel.text")), CC.xy(1, 3));
		panel.add(portSpinner, CC.xy(3, 3));
		JPanel buttonsPanel = new JPanel(new FormLayout("$glue, $button, $rgap, $button", "pref"));
		buttonsPanel.add(okButton, CC.xy(2, 1));
		buttonsPanel.add(cancelButton, CC.xy(4, 1));
		// The button row spans all three columns, and the glue pushes both buttons to the right.
		panel.add(buttonsPanel, CC.xyw(1, 5, 3));
		getContentPane().add(panel);
		getRootPane().setDefaultButton(okButton);
		pack();
		setLocationRelativeTo(owner);
	}
}
