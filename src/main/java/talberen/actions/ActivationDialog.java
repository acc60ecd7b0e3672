/*
 * Builds a form that collects an email address, a phone number and a set of mobile platforms, and
 * keeps the inherited OK button enabled only while all three inputs pass validateFields. Two
 * document listeners and one shared checkbox listener call validateFields on every edit or click,
 * so the button state follows the current input. ActivateListener and CancelListener set the
 * dialog's isApproved and isCancel flags and dispose it. Callers then read the result through the
 * getters, which query the live components.
 */
package talberen.actions;

import talberen.BaseDialog;

import com.experitest.utils.Messages;

import java.awt.Component;
import java.awt.Frame;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

public class ActivationDialog extends BaseDialog {
	private JCheckBox androidCheck;
	private JCheckBox bbCheck;
	private JButton cancelButton;
	private JTextField emailTextField;
	private JCheckBox iosCheck;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JTextField phoneTextField;
	private JCheckBox symbianCheck;
	private JCheckBox winPhoneCheck;

	public ActivationDialog(Frame parent, boolean modal) {
		super(parent, modal);

		// Centered on the parent once pack() at the end of initComponents has set the final size.
		initComponents();
		setLocationRelativeTo(parent);
	}

	/**
	 * Creates every component, wires its listener, sets localized text from Messages keys, then
	 * lays everything out with GroupLayout; okButton is inherited from BaseDialog and is only
	 * configured here.
	 */
	private void initComponents() {
		jLabel4 = new JLabel();
		jLabel1 = new JLabel();
		emailTextField = new JTextField();
		// The listener is attached before any text is set, so every later change to the field
		// re-runs validation.
		emailTextField.getDocument().addDocumentListener(new EmailFieldListener(this));

		cancelButton = new JButton();
		jLabel2 = new JLabel();
		jLabel3 = new JLabel();
		phoneTextField = new JTextField();
		phoneTextField.getDocument().addDocumentListener(new PhoneFieldListener(this));

		// One listener instance serves all five checkboxes, since any click needs the same full
		// revalidation.
		CheckBoxListener checkboxListener = new CheckBoxListener(this);
		androidCheck = new JCheckBox();
		androidCheck.addActionListener(checkboxListener);
		iosCheck = new JCheckBox();
		iosCheck.addActionListener(checkboxListener);
		bbCheck = new JCheckBox();
		bbCheck.addActionListener(checkboxListener);
		winPhoneCheck = new JCheckBox();
		winPhoneCheck.addActionListener(checkboxListener);
		symbianCheck = new JCheckBox();
		symbianCheck.addActionListener(checkboxListener);

		jLabel4.setText(Messages.getString("activationNew.Label4.text")); // NOI18N
		// The window title reuses the label's text instead of a separate key.
		setTitle(jLabel4.getText());

		setDefaultCloseOperation(2);

		jLabel1.setText(Messages.getString("activationNew.Label1.text")); // NOI18N

		okButton.setText(Messages.getString("activate.Action.text")); // NOI18N
		okButton.addActionListener(new ActivateListener(this));
		// Starts disabled because empty fields fail validation; validateFields is the only place
		// in this dialog that turns it on.
		okButton.setEnabled(false);

		cancelButton.setText(Messages.getString("cancel.Action.text")); // NOI18N
		cancelButton.addActionListener(new CancelListener(this));

		jLabel2.setText(Messages.getString("activationNew.Label2.text")); // NOI18N

		jLabel3.setText(Messages.getString("activationNew.Label3.text")); // NOI18N

		androidCheck.setText(Messages.getString("android.Checkbox.text")); // NOI18N

		iosCheck.setText(Messages.getString("ios.Checkbox.text")); // NOI18N

		bbCheck.setText(Messages.getString("blackberry.Checkbox.text")); // NOI18N

		winPhoneCheck.setText(Messages.getString("windows.Mobile.Checkbox.text")); // NOI18N

		symbianCheck.setText(Messages.getString("symbian.Checkbox.text")); // NOI18N

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// Labels form one column and the text fields a second, stretchable one; the checkboxes sit
		// in two columns under the fields, and the buttons align to the trailing edge.
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup().addContainerGap()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jLabel1)
								.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
										.addComponent(okButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(cancelButton))
								.addGroup(layout.createSequentialGroup()
										.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
												.addComponent(jLabel2).addComponent(jLabel3))
										.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
										.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
												.addComponent(phoneTextField, -1, 201, 32767)
												.addComponent(emailTextField, -1, 201, 32767)
												.addGroup(layout.createSequentialGroup()
														.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
																.addComponent(androidCheck).addComponent(bbCheck)
																.addComponent(symbianCheck))
														.addGap(18, 18, 18)
														.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
																.addComponent(winPhoneCheck).addComponent(iosCheck))))))
						.addContainerGap()));
		// OK and Cancel share one width, and the two field labels share one width so both text
		// fields start at the same x position.
		layout.linkSize(SwingConstants.HORIZONTAL, new Component[] { this.okButton, this.cancelButton });

		layout.linkSize(SwingConstants.HORIZONTAL, new Component[] { this.jLabel2, this.jLabel3 });

		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup().addContainerGap().addComponent(jLabel1)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(emailTextField, -2, -1, -2).addComponent(jLabel2))
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabel3)
								.addComponent(phoneTextField, -2, -1, -2))
						.addGap(18, 18, 18)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(androidCheck)
								.addComponent(iosCheck))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(bbCheck)
								.addComponent(winPhoneCheck))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(symbianCheck))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 15, 32767)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(cancelButton)
								.addComponent(okButton))
						.addContainerGap()));

		// pack() sizes the dialog from the layout's preferred sizes; the constructor centers it
		// only after this.
		pack();
	}

	/**
	 * Recomputes the OK button state from scratch on every call: all three checks must pass, so
	 * any single failure leaves the button disabled.
	 */
	final void validateFields() {
		boolean isValid = true;
		String email = this.emailTextField.getText();
		if (!(email.matches(".+@.+\\.[a-z]+"))) {
			isValid = false;
		}
		String phone = this.phoneTextField.getText();
		// Needs eight or more characters, using only digits, hyphen and plus: +1234567 (8 chars)
		// passes, 123-456 (7 chars) fails, and any space fails.
		if (!(phone.matches("[\\d\\-\\+]{8,}"))) {
			isValid = false;
		}

		// at least one platform has to be selected
		if (!isAndroid() && !isBB() && !isIOS() && !isWinPhone() && !isSymbian()) {
			isValid = false;
		}

		this.okButton.setEnabled(isValid);
	}

	/**
	 * Returns the raw field text without checking it again; if the dialog was closed with OK, the
	 * text passed validation at the moment of the click.
	 */
	public String getEmail() {
		return this.emailTextField.getText();
	}

	public String getPhone() {
		return this.phoneTextField.getText();
	}

	/**
	 * Each platform getter reports its checkbox's current selection, and validateFields relies on
	 * them for the at-least-one rule.
	 */
	public boolean isAndroid() {
		return this.androidCheck.isSelected();
	}

	public boolean isIOS() {
		return this.iosCheck.isSelected();
	}

	public boolean isBB() {
		return this.bbCheck.isSelected();
	}

	public boolean isSymbian() {
		return this.symbianCheck.isSelected();
	}

	public boolean isWinPhone() {
		return this.winPhoneCheck.isSelected();
	}
}
