/*
 * Builds the notice from its message with the days-left count, a Buy Now button that is also the
 * default, and Cancel. Each action goes to its own listener object, which is given this dialog.
 */
package talberen;

import com.experitest.config.AppConfig;
import com.experitest.utils.Messages;
import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Frame;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * The notice shown once the studio has started: the days left to use it, with Buy Now (opens the
 * purchase page), Cancel, and Escape to close.
 */
public class InitInformationDialog extends BaseDialog {

	public InitInformationDialog(Frame owner, int daysLeft, boolean modal) {
		super(owner, modal);
		setTitle(Messages.getString("initInformation.Dialog.title"));
		okButton.setText(Messages.getString("initInformation.BuyNowButton.text"));
		okButton.addActionListener(new BuyNowOkListener(this));
		JButton cancelButton = new JButton(Messages.getString("cancel.Action.text"));
		cancelButton.addActionListener(new DialogCancelListener(this));
		// Registered on the root pane for the whole focused window, so Escape closes the dialog
		// whichever component has focus.
		getRootPane().registerKeyboardAction(new DialogCloseListener(this), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);

		JPanel panel = new JPanel(new FormLayout("$glue, $button, $rgap, $button", "default, $ugap, pref"));
		panel.setBorder(DIALOG_BORDER);
		// daysLeft is passed as the message's format argument.
		panel.add(new JLabel(Messages.getString("initInformation.Message.text", daysLeft)), CC.xyw(1, 1, 4));
		panel.add(okButton, CC.xy(2, 3));
		panel.add(cancelButton, CC.xy(4, 3));
		getContentPane().add(panel);
		getRootPane().setDefaultButton(okButton);
		pack();
		setLocationRelativeTo(owner);
	}

	/**
	 * Read from the application configuration under buy.url on every call.
	 */
	public String getBuyNowUrl() {
		return AppConfig.getProperty("buy.url");
	}
}
