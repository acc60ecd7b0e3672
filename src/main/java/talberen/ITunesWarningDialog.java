/*
 * Shows a message with a "do not show again" box and OK. shouldShowDialog lets callers skip the
 * dialog once the user has opted out.
 */
package talberen;

import com.experitest.talberen.model.Settings;
import com.experitest.utils.Messages;
import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.FormLayout;

import talberen.actions.ActionUtils;

import java.awt.Frame;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A warning the user may turn off: "do not show again" is kept in the settings under the
 * warning's key.
 */
public class ITunesWarningDialog extends BaseDialog {

	public static boolean shouldShowDialog(String key) {
		// An unset key reads as null, which parseBoolean turns into false, so the warning shows;
		// only a stored "true", in any letter case, hides it.
		return !Boolean.parseBoolean(Settings.getInstance().getProperty(key));
	}

	public ITunesWarningDialog(Frame owner, boolean modal, String title, String message, String key) {
		super(owner, modal);
		setTitle(title);
		JCheckBox dontShow = new JCheckBox(Messages.getString("warning.DontShowAgain.text"));
		okButton.addActionListener(e -> {
			ActionUtils.externalActionPerformed("okButton", this);
			// The choice is stored only when OK is pressed.
			if (dontShow.isSelected()) {
				Settings.getInstance().setProperty(key, "true");
			}
			dispose();
		});

		JPanel panel = new JPanel(new FormLayout("default, $glue, $button", "default, $ugap, pref"));
		panel.setBorder(DIALOG_BORDER);
		// The html wrapper lets the message carry HTML markup such as line breaks.
		panel.add(new JLabel("<html>" + message + "</html>"), CC.xyw(1, 1, 3));
		panel.add(dontShow, CC.xy(1, 3));
		panel.add(okButton, CC.xy(3, 3));
		getContentPane().add(panel);
		getRootPane().setDefaultButton(okButton);
		pack();
	}
}
