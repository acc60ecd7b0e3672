/*
 * Shows a dialog that holds a message across the top, a link button and an OK button. Each button
 * first logs its click through ActionUtils.externalActionPerformed under a fixed name. The link
 * then opens the help topic on connecting an Android device, and OK closes the dialog.
 */
package talberen;

import com.experitest.talberen.model.StudioModel;
import com.experitest.utils.Messages;
import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.FormLayout;

import talberen.actions.ActionUtils;

import java.awt.Frame;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Tells that the search found no Android device, with a link to how to connect one.
 */
public class NoDevicesDialog extends BaseDialog {

	public NoDevicesDialog(Frame owner, boolean modal) {
		super(owner, modal);
		setTitle(Messages.getString("noDevices.Dialog.title"));
		LinkButton documentationLink = new LinkButton(Messages.getString("addWPDevice.ConnectyvityLabel.text"));
		documentationLink.addActionListener(e -> {
			ActionUtils.externalActionPerformed("documentationLink", this);
			StudioModel.getInstance().openHelpTopic("Connecting An Android Device", "SA");
		});
		okButton.addActionListener(e -> {
			ActionUtils.externalActionPerformed("okButton", this);
			dispose();
		});

		// The label spans all three columns. The link sits in the first column, and the glue
		// column pushes OK to the right; rows are message, gap, link, larger gap, buttons.
		JPanel panel = new JPanel(new FormLayout("default, $glue, $button", "default, $lgap, default, $ugap, pref"));
		panel.setBorder(DIALOG_BORDER);
		panel.add(new JLabel(Messages.getString("noDevices.Message.text")), CC.xyw(1, 1, 3));
		panel.add(documentationLink, CC.xy(1, 3));
		panel.add(okButton, CC.xy(3, 5));
		getContentPane().add(panel);
		// Enter anywhere in the dialog presses OK, which closes it.
		getRootPane().setDefaultButton(okButton);
		pack();
	}
}
