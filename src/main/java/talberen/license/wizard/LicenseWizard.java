/*
 * Modal license dialog that steps through cards in one CardLayout: an information page, the
 * license-type chooser, and a floating, cloud or node-locked detail page. stepNumber tracks the
 * position (0 info, 1 chooser, 2 detail page, 3 apply the detail page's choice). next() and back()
 * move the step and switch the card and button state together, while setWindowState shows or
 * relabels the shared button row for each step. Applying a changed license stores its type in
 * Settings and restarts the LicenseManager, and dispose() chooses between restarting, exiting the
 * process and plain closing.
 */
package talberen.license.wizard;

import com.experitest.talberen.model.SettingKey;
import com.experitest.talberen.model.Settings;
import com.experitest.licenseutil.LicenseManager;
import com.experitest.licenseutil.LicenseType;
import com.experitest.utils.Messages;
import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.FormLayout;

import talberen.BaseDialog;
import talberen.ProxySettingsAction;
import talberen.app.controller.ApplicationController;
import talberen.lnf.LookAndFeelSetup;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

public class LicenseWizard extends BaseDialog {

    private CardLayout cardLayout;
    private JButton cancelButton;
    private JButton backButton;
    private JButton proxyButton;
    private JButton configureButton;
    private JButton restartButton;
    private int stepNumber = 0;
    private JPanel cardPanel;
    private LicenseChooser chooser;
    private Properties prop;
    private String status;
    private boolean restart;
    private FloatingPanel floatingPanel;
    private ImportLicensePanel seatPanel;
    private CloudLicensePanel cloudPanel;

    private static final String INFO = "info";
    private static final String CHOOSE = "choose";
    private static final String FLOATING = "floating";
    private static final String SEAT = "seat";
    private static final String CLOUD = "cloud";


    /**
     * Launch the application.
     */
    public static void main(String[] args) {
        // Setting the flag first makes the constructors use a null owner instead of the
        // ApplicationController frame.
        com.experitest.config.AppMode.standalone = true;
        SwingUtilities.invokeLater(() -> {
            Settings.init("seetest");
            new LookAndFeelSetup();
            LicenseManager.getInstance().showLicenseInformation(false);
        });
    }

    public LicenseWizard(Properties prop, String status, boolean restart) {
        super(com.experitest.config.AppMode.standalone ? null : ApplicationController.getInstance().getFrame(), true);
        this.status = status;
        this.prop = prop;
        // restart must be assigned before initComponents, because the Restart button's visibility
        // is set from it there.
        this.restart = restart;
        setTitle(Messages.getString("license.Information.Action.text", new Object[0]));
        initComponents();
        setActionListeners();
        setResizable(false);
    }

    public LicenseWizard() {
        super(com.experitest.config.AppMode.standalone ? null : ApplicationController.getInstance().getFrame(), true);
        setTitle(Messages.getString("license.Information.Action.text", new Object[0]));
        initComponents();
        setActionListeners();
        setResizable(false);
    }

    public void showIt() {
        if (com.experitest.config.AppMode.standalone) {
            setAlwaysOnTop(true);
        }
        setMinimumSize(new Dimension(450, 300));
        pack();
        setLocationRelativeTo(getOwner());
        setVisible(true);
    }

    private void initComponents() {
        cancelButton = new JButton(Messages.getString("cancel.Action.text", new Object[0]));
        backButton = new JButton("Back");
        restartButton = new JButton("Restart");
        configureButton = new JButton("Configure License");
        proxyButton = new JButton(Messages.getString("license.proxyButton.text", new Object[0]));
        setWindowState(INFO);
        JPanel contentPanel = new JPanel(new BorderLayout());

        chooser = new LicenseChooser();
        cardPanel = new JPanel();
        // The floating and cloud pages receive the dialog's shared OK button; FloatingPanel
        // enables it only while its host field is non-empty.
        floatingPanel = new FloatingPanel(okButton);
        cloudPanel = new CloudLicensePanel(this, okButton);
        seatPanel = new ImportLicensePanel(this);
        cardPanel.setBorder(new EmptyBorder(new Insets(5, 10, 5, 10)));
        cardLayout = new CardLayout();
        cardPanel.setLayout(cardLayout);
        FormLayout formLayout = new FormLayout("pref, $button, $rgap, $Button, $glue, $button, $rgap, $button, $rgap, $button",
                "pref, pref");
        JPanel buttonsPanel = new JPanel(formLayout);
        buttonsPanel.setBorder(BUTTONS_BORDER);
        buttonsPanel.add(configureButton, CC.xy(2, 1));
        buttonsPanel.add(proxyButton, CC.xy(4, 1));
        buttonsPanel.add(backButton, CC.xy(6, 1));
        // OK and Restart share cell (8,1); setWindowState keeps at most one of them visible in the
        // info and chooser states.
        buttonsPanel.add(okButton, CC.xy(8, 1, CC.DEFAULT, CC.BOTTOM));
        buttonsPanel.add(restartButton, CC.xy(8, 1, CC.DEFAULT, CC.BOTTOM));
        buttonsPanel.add(cancelButton, CC.xy(10, 1, CC.DEFAULT, CC.BOTTOM));

        contentPanel.add(buttonsPanel, "South");
        cardPanel.add(new InfoPanel(prop, status), INFO);
        cardPanel.add(chooser.getPanel(), CHOOSE);
        cardPanel.add(floatingPanel, FLOATING);
        cardPanel.add(cloudPanel, CLOUD);
        cardPanel.add(seatPanel, SEAT);
        cardLayout.show(cardPanel, INFO);
        contentPanel.add(cardPanel, "Center");

        cardPanel.setOpaque(true);
        contentPanel.setOpaque(true);
        contentPanel.setBorder(DIALOG_BORDER);
        getContentPane().add(contentPanel);

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    @Override
    public void dispose() {
        // There are three outcomes. Outside restart mode, with a cloud license active and a
        // changed cloud panel, the LicenseManager restarts instead of the dialog closing.
        // Otherwise, an unlicensed state ends the whole process with code 0, and only a licensed
        // state closes just the dialog. Window closing and showInfo(true) both come through here.
        if (!restart && LicenseManager.getInstance().isCloudLicense() && cloudPanel.isLicenseChanged()) {
            LicenseManager.getInstance().restart();
        } else if (!LicenseManager.getInstance().isLicensed()) {
            System.exit(0);
        } else {
            super.dispose();
        }
    }

    private void setActionListeners() {

        configureButton.addActionListener(e -> next());
        okButton.addActionListener(new OkButtonListener(this));
        cancelButton.addActionListener(new CancelButtonListener(this));
        backButton.addActionListener(e -> back());
        proxyButton.addActionListener(e -> {
            ProxySettingsAction proxyAction = ProxySettingsAction.getInstance();
            proxyAction.setShowMessage(false);
            proxyAction.act(null);
        });

        restartButton.addActionListener(e -> LicenseManager.getInstance().restart());
    }

    private boolean changeTrialLicense() {
        // True when the stored license is anything but TRIAL. Enum.valueOf matches names exactly,
        // so the stored value must be an exact constant name such as "SEAT"; any other value, or a
        // missing one, throws.
        return LicenseType.valueOf(Settings.getInstance().getValue(SettingKey.CURRENT_LICENSE)) != LicenseType.TRIAL;
    }

    private void setWindowState(String state) {
        switch (state) {
            // Info step: the Configure and proxy buttons are shown and OK and Back are hidden,
            // while Restart appears only when the dialog was opened with restart set.
            case INFO -> {
               backButton.setVisible(false);
               okButton.setVisible(false);
               restartButton.setVisible(restart);
               setTitle("License Information");
               proxyButton.setVisible(true);
               configureButton.setVisible(true);
            }
            // Chooser step: OK becomes an enabled "Next" button, since a detail page may have
            // disabled it, and Back takes the place of Configure.
            case CHOOSE -> {
               okButton.setEnabled(true);
               okButton.setVisible(true);
               okButton.setText("Next");
               restartButton.setVisible(false);
               setTitle("Configure License");
               proxyButton.setVisible(false);
               configureButton.setVisible(false);
               backButton.setVisible(true);

            }
            // Any other state, as used for the detail pages, only relabels OK with the localized
            // text and keeps the chooser step's visibility.
            default -> {
                okButton.setText(Messages.getString("ok.Action.text", new Object[0]));
            }
        }
    }

    /**
     * Called with the licensed state: if already licensed, the dialog closes through dispose();
     * otherwise the wizard resets to the info page at step 0.
     */
    private void showInfo(boolean closeDialog) {
        if (closeDialog) {
            dispose();
        } else {
            stepNumber = 0;
            cardLayout.show(cardPanel, INFO);
            setWindowState(INFO);
        }
    }

    /**
     * Example: Configure moves step 0 to 1 and shows the chooser. With floating selected, the next
     * call moves to 2 and shows the host page. At 3, a changed host or license type switches to
     * FLOATING and restarts; otherwise showInfo runs. Trial has no detail page, so it is applied
     * at step 2.
     */
    final void next() {
        stepNumber++;
        if (stepNumber == 1) {
            setWindowState(CHOOSE);
            cardLayout.show(cardPanel, CHOOSE);
        } else {
            setWindowState("");
            if (chooser.isFloatingSelected()) {
                setTitle(getTitle() + " - Floating Server");
                if (stepNumber == 2) {
                    // Re-checks OK against the host field, because the chooser step left it
                    // enabled.
                    floatingPanel.updateOkButton();
                    cardLayout.show(cardPanel, FLOATING);
                } else {
                    if (floatingPanel.licenseChange()) {
                        closeAndChangeLicense(LicenseType.FLOATING);
                    } else {
                        showInfo(LicenseManager.getInstance().isLicensed());
                    }
                }
            } else if (chooser.isSeatSelected()) {
                setTitle(getTitle() + " - Node Locked");
                if (stepNumber == 2) {
                    cardLayout.show(cardPanel, SEAT);
                } else {
                    closeAndChangeLicense(LicenseType.SEAT);
                }
            } else if (chooser.isCloudSelected()) {
                setTitle(getTitle() + " - Cloud License Server");
                if (stepNumber == 2) {
                    cloudPanel.refreshCloudData();
                    cardLayout.show(cardPanel, CLOUD);
                } else if (cloudPanel.licenseChange()) {
                    closeAndChangeLicense(LicenseType.CLOUD);
                } else {
                    showInfo(LicenseManager.getInstance().isLicensed());
                }
            } else if (changeTrialLicense()) {
                closeAndChangeLicense(LicenseType.TRIAL);
            } else {
                showInfo(LicenseManager.getInstance().isLicensed());
            }
        }
    }

    private void closeAndChangeLicense(LicenseType licenseMode) {
        // The type name is stored before the restart, so the setting is in place when
        // LicenseManager.restart runs; the dialog itself is not disposed here.
        Settings.getInstance().setValue(SettingKey.CURRENT_LICENSE, licenseMode.name());
        LicenseManager.getInstance().restart();
    }

    private void back() {
        // Step 0 returns to info and step 1 to the chooser, resetting the buttons and title; any
        // other value only changes the counter. Back is hidden on the info page, so this button
        // cannot push the count below 0.
        stepNumber--;
        if (stepNumber == 0) {
            setWindowState(INFO);
            cardLayout.show(cardPanel, INFO);
        } else if (stepNumber == 1) {
            cardLayout.show(cardPanel, CHOOSE);
            setWindowState(CHOOSE);
        }
    }

}
