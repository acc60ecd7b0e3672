/*
 * Form page where the user enters the floating license manager host, prefilled from the stored
 * "remote.license.manager" property. The dialog's OK button is passed in and is enabled only while
 * the host field is non-empty; HostFieldKeyListener re-checks this on every key release.
 * licenseChange compares the entry with the stored host and the current license type, and saves
 * the new host when either differs.
 */
package talberen.license.wizard;

import com.experitest.talberen.model.SettingKey;
import com.experitest.talberen.model.Settings;
import com.experitest.utils.Messages;
import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.FormLayout;

import talberen.BaseDialog;

import java.awt.Color;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FloatingPanel extends JPanel {

    private JButton okButton;
    private JTextField remoteHost;
    private JLabel remoteHostLbl;
    private JLabel descrLabel1;
    private JLabel descrLabel2;

    public FloatingPanel(JButton okButton) {
        this.okButton = okButton;
        initComponents();
        buildLayout();
        initEventHandling();
    }

    private void initComponents() {
        descrLabel1 = new JLabel(Messages.getString("floatingLicense.Dialog.Descr1Label.text", new Object[0]));
        descrLabel2 = new JLabel(Messages.getString("floatingLicense.Dialog.Descr2Label.text", new Object[0]));
        remoteHostLbl = new JLabel(Messages.getString("floatingLicense.Dialog.RemoteManagerLabel.text", new Object[0]));
        remoteHost = new JTextField();
        String mHostName = Settings.getInstance().getProperty("remote.license.manager");
        // If the property is absent, setText(null) leaves the field empty, so the following
        // updateOkButton call disables OK.
        remoteHost.setText(mHostName);
        updateOkButton();
    }

    protected void updateOkButton() {
        okButton.setEnabled(!remoteHost.getText().isEmpty());
    }

    private void buildLayout() {
        // Column 3 grows so the text field stretches. Rows 1 and 3 hold the description labels
        // spanning all three columns, and row 5 holds the label and the field.
        setLayout(new FormLayout(
                "default, $lcgap, default:grow",
                "default, $lgap, default, $rgap, default, $rgap, default"));
        JPanel legalFloatingPanel = this;
        setOpaque(true);
        legalFloatingPanel.setBorder(BaseDialog.CONTENT_BORDER);
        legalFloatingPanel.setBackground(Color.WHITE);
        legalFloatingPanel.add(descrLabel1, CC.xywh(1, 1, 3, 1));
        legalFloatingPanel.add(descrLabel2, CC.xywh(1, 3, 3, 1));
        legalFloatingPanel.add(remoteHostLbl, CC.xy(1, 5));
        legalFloatingPanel.add(remoteHost, CC.xy(3, 5));
    }

    private void initEventHandling() {
        remoteHost.addKeyListener(new HostFieldKeyListener(this));
    }

    public boolean licenseChange() {
        String licenseInUse = Settings.getInstance().getValue(SettingKey.CURRENT_LICENSE);
        String managerHost = Settings.getInstance().getProperty("remote.license.manager");
        String remoteHostName = remoteHost.getText();
        // Example: stored host "h1", entry "h1" and current license "floating" return false with
        // no write. Entry "h2", or any other license type, saves the entry and returns true. A
        // missing stored host never equals the entry, so it counts as a change.
        if (!remoteHostName.equals(managerHost) || !"FLOATING".equalsIgnoreCase(licenseInUse)) {
            Settings.getInstance().setProperty("remote.license.manager", remoteHostName);
            return true;
        }
        return false;
    }

}
