/*
 * Builds a modal dialog with a message, a labelled read-only field holding the serial number and
 * an OK button that only closes it. The form sits in the center of the bordered content pane, with
 * the button strip at the south.
 */
package talberen;

import com.experitest.utils.Messages;
import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Tells the user how to provide a provisioning profile for one device, showing its serial number
 * (UDID) for copying into the profile.
 */
class ProfileConfigDialog extends BaseDialog {
	private static final long serialVersionUID = 1L;

	ProfileConfigDialog(AddIosDeviceDialog owner, String serialNumber) {
		super(owner, true);
		setTitle(Messages.getString("profileConfig.Dialog.title"));
		JTextField serialField = new JTextField(serialNumber);
		// Not editable but still selectable, so the number can be copied; nothing reads it back.
		serialField.setEditable(false);

		JPanel contentPane = (JPanel) getContentPane();
		contentPane.setBorder(DIALOG_BORDER);
		contentPane.setLayout(new BorderLayout());
		// The message spans both columns, and the field column takes any extra width so the whole
		// number stays visible.
		JPanel panel = new JPanel(new FormLayout("default, $lcgap, default:grow", "default, $ugap, default"));
		panel.setBorder(CONTENT_BORDER);
		panel.setBackground(CONTENT_BACKGROUND);
		panel.add(new JLabel(Messages.getString("profileConfig.Message.text")), CC.xyw(1, 1, 3));
		panel.add(new JLabel(Messages.getString("iphoneAdd.SnLabel.text")), CC.xy(1, 3));
		panel.add(serialField, CC.xy(3, 3));
		contentPane.add(panel, BorderLayout.CENTER);

		JPanel buttonsPanel = new JPanel(new FormLayout("$glue, $button", "pref"));
		buttonsPanel.setBorder(BUTTONS_BORDER);
		buttonsPanel.add(okButton, CC.xy(2, 1));
		contentPane.add(buttonsPanel, BorderLayout.SOUTH);
		// Closing is the only effect; nothing is handed back to the owner.
		okButton.addActionListener(e -> dispose());
		getRootPane().setDefaultButton(okButton);

		// The size is fixed at the packed size, and the dialog is centered over the owner.
		setResizable(false);
		pack();
		setLocationRelativeTo(owner);
	}
}
