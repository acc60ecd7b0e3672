/*
 * Builds the license-type selection page from four radio buttons in one ButtonGroup, so at most
 * one is selected, with the cloud option selected at first. The button matching the stored current
 * license is labelled in bold with "(Connected)". The wizard reads the choice back through the
 * selection queries or getSelectedLicense.
 */
package talberen.license.wizard;

import com.experitest.talberen.model.SettingKey;
import com.experitest.talberen.model.Settings;
import com.experitest.licenseutil.LicenseType;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.ConstantSize;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class LicenseChooser {

    private JRadioButton floatingButton;
    private JRadioButton seatButton;
    private JRadioButton cloudButton;
    private JRadioButton trialButton;
    private JPanel panel;

    public LicenseChooser() {
        ButtonGroup group = new ButtonGroup();
        floatingButton = createRadioButton(LicenseType.FLOATING, "Connect to Floating Server");
        floatingButton.setOpaque(false);
        seatButton = createRadioButton(LicenseType.SEAT, "Use Node-Locked License");
        seatButton.setOpaque(false);
        cloudButton = createRadioButton(LicenseType.CLOUD, "Connect to Cloud License server");
        cloudButton.setOpaque(false);
        trialButton = createRadioButton(LicenseType.TRIAL, "Use Evaluation License");
        trialButton.setOpaque(false);
        group.add(floatingButton);
        group.add(seatButton);
        group.add(cloudButton);
        group.add(trialButton);
        cloudButton.setSelected(true);
        // Column 1 is a fixed gap, and leadingColumnOffset(1) makes each append start in column 2.
        // The single content column holds one component per row, with blank labels as spacer rows
        // between the options.
        FormLayout layout = new FormLayout("$ugap,330dlu:grow");
        DefaultFormBuilder builder = new DefaultFormBuilder(layout);
        builder.leadingColumnOffset(1);
        builder.append(new JLabel("<html><br /></html>"));
        builder.append("<HTML><b>Please select one of the following options:</b></HTML>");
        builder.append(cloudButton);
        builder.append(new JLabel("         "));
        builder.append(floatingButton);
        builder.append(new JLabel("         "));
        builder.append(seatButton);
        builder.append(new JLabel("         "));
        builder.append(trialButton);
        builder.append(new JLabel("         "));
        // Sets the line gap to 1 cm and appends one such gap row below the last option.
        builder.lineGapSize(new ConstantSize(1, ConstantSize.CM));
        builder.appendLineGapRow();
        panel = builder.getPanel();
        panel.setBorder(BorderFactory.createLineBorder(Color.GRAY));
        panel.setBackground(Color.WHITE);
        panel.setOpaque(true);
    }

    /**
     * Compares the enum name with the stored setting, ignoring case. For example, a stored "cloud"
     * turns the cloud label into "<HTML><b>Connect to Cloud License server (Connected)
     * </b></HTML>". The setting is read once for each button.
     */
    private JRadioButton createRadioButton(LicenseType licenseType, String name) {
        String currentLicenseType = Settings.getInstance().getValue(SettingKey.CURRENT_LICENSE);
        if (licenseType.name().equalsIgnoreCase(currentLicenseType)) {
            name = "<HTML><b>" + name + " (Connected) </b></HTML>";
        }
        return new JRadioButton(name);
    }

    public JPanel getPanel() {
        return panel;
    }

    /**
     * Checks seat, cloud, floating, then trial; NO_LICENSE is returned only when no button is
     * selected.
     */
    public LicenseType getSelectedLicense() {
        if (seatButton.isSelected()) {
            return LicenseType.SEAT;
        } else if (cloudButton.isSelected()) {
            return LicenseType.CLOUD;
        } else if (floatingButton.isSelected()) {
            return LicenseType.FLOATING;
        } else if (trialButton.isSelected()) {
            return LicenseType.TRIAL;
        } else {
            return LicenseType.NO_LICENSE;
        }
    }

    /**
     * There is no trial query; LicenseWizard.next treats trial as the case where none of these
     * three is selected.
     */
    public boolean isFloatingSelected() {
        return floatingButton.isSelected();
    }

    public boolean isSeatSelected() {
        return seatButton.isSelected();
    }

    public boolean isCloudSelected() {
        return cloudButton.isSelected();
    }
}
