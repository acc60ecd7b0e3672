/*
 * Modal Swing dialog for entering a cloud server URL, user name and password, logging in or out,
 * and picking the login project when the server offers several. The constructor copies the given
 * server data, builds the widgets and one of two layouts from it, then calls setDialogAsLoggedIn,
 * which switches between the login and logout buttons, locks the fields, turns Cancel into Exit
 * when the license enforces a connection, and refreshes the project combo. Button, key and window
 * listeners receive this dialog and reach its package-visible fields and methods. updateData
 * writes the edited fields back into a CloudServerData, and dispose tells the license manager when
 * the dialog closes while still disconnected.
 */
package talberen;

import com.experitest.config.BuildFlags;
import com.experitest.cloudserver.api.CloudServerProjectInfo;
import com.experitest.image.agent.cloudserver.cache.ConnectivityInfoCache;
import com.experitest.image.agent.cloudserver.CloudServerConnectivityInfo;
import com.experitest.image.agent.cloudserver.CloudServerManager;
import com.experitest.talberen.CloudServerData;
import com.experitest.licenseutil.LicenseInfo;
import com.experitest.licenseutil.LicenseManager;
import com.experitest.utils.EncryptUtils;
import com.experitest.utils.Messages;
import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.FormLayout;

import talberen.actions.ActionUtils;
import talberen.app.controller.ApplicationController;
import talberen.panels.RemoteDevicePanel;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.WindowListener;
import java.net.URL;
import java.util.Collection;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

/**
 * Configuration dialog of cloud server connectivity.
 * <p>
 * Use this class once to configure the application connectivity to cloud server. Pass in constructor
 * of this class the server data object with all initial data.
 */
public class CloudServerPropertiesDialog extends BaseDialog {

    /**
     * If this dialog is used to perform logOut.
     */
    public boolean isLogout = false;

    /**
     * Whether this dialog is in disconnect mode.
     */
    boolean isDisconnected = false;

    /**
     * The data instance that holds connectivity properties.
     */
    CloudServerData data = null;

    /**
     * Keep remote devices panel where we started the dialog from.
     */
    RemoteDevicePanel remoteDevicePanel;
    /**
     * Project id that updateData stores when the project combo is not shown; it starts as an empty
     * string.
     */
    String connectedProjectId = "";
    // true if only the public cloud can be used
    private boolean publicCloudOnly;
    //indicates whether the connection was enforced by the license
    private boolean enforcedByLicense = false;

    private JButton cancelButton;
    private JButton logoutButton;
    private JButton testButton;
    private JButton securityHintButton;
    private JLabel passwordLabel;
    private JLabel urlLabel;
    private JLabel userLabel;
    private JLabel lblProject;
    JTextField urlTextField;
    JPasswordField passwordField;
    JTextField userTextField;
    private JComboBox<Object> cmbProject;
    private JEditorPane forgotPassword;
    private JEditorPane preConnectionLabel;
    private JLabel changeProjectLbl;
    /**
     * Checked in dispose so that leaving through the exit path does not also report a cancelled
     * cloud login.
     */
    boolean isExiting = false;
    /**
     * Kept in a field so that updateCancelButton can add and later remove the very same listener
     * instance.
     */
    private ActionListener exitActionListener
            = this::executeExitAction;
    /**
     * Kept in a field for the same reason as exitActionListener, so removeWindowListener can find
     * it.
     */
    private WindowListener exitOnCloseListener
            = new ExitOnCloseListener(this);
    /**
     * Set by setProjectView when the server lists more than one project; it drives the combo's
     * visibility and tells updateData where to take the project id from.
     */
    private boolean needToShowProject = false;

    static Logger log = Logger.getLogger(CloudServerPropertiesDialog.class);

    /**
     * Creates new form
     *
     * @param serverData the current server data.
     */
    public CloudServerPropertiesDialog(CloudServerData serverData, RemoteDevicePanel remoteDevicePanel) {
        // Passes enforcedByLicense as false, so with this constructor the cancel button never
        // turns into an exit button.
        this(serverData, remoteDevicePanel, false);
    }

    /**
     * Creates new form
     *
     * @param serverData the current server data.
     */
    public CloudServerPropertiesDialog(CloudServerData serverData, RemoteDevicePanel remoteDevicePanel, boolean enforcedByLicense) {
        // Modal, and owned by the application's main frame.
        super(ApplicationController.getInstance().getFrame(), true);

        // True only when the public-cloud build flag is on and the license does not enable a
        // private cloud; it selects the simpler pane, the register button and the hidden security
        // hint.
        this.publicCloudOnly = BuildFlags.publicCloud && !LicenseManager.getInstance().isPrivateCloudEnabled();
        this.enforcedByLicense = enforcedByLicense;

        setAutoCancel(false);
        this.remoteDevicePanel = remoteDevicePanel;
        // A null argument gives a fresh CloudServerData, so initComponents can always read host,
        // port, user and auth from data.
        if (serverData != null) {
            data = serverData.copy();
        } else {
            data = new CloudServerData();
        }
        // Must run after data is assigned, because it fills the fields from data.
        initComponents();

        setLocationRelativeTo(remoteDevicePanel);
    }

    /**
     * Return a full URL of the cloud server in the format  <code>http[s]://host:port</code>.
     *
     * @return URL of cloud server
     */
    private String getURL() {
        StringBuilder stringBuilder = new StringBuilder();
        boolean isSecure = data.isSecure() || (data.getPort() == 443);
        stringBuilder.append(!isSecure ? "http://" : "https://");
        String host = data.getHost();
        if (host != null) {
            stringBuilder.append(host);
            stringBuilder.append(":");
            stringBuilder.append(data.getPort());
        }
        return stringBuilder.toString();
    }

    /**
     * setDialogAsLoggedIn passes the negated login state, so the Exit mode is active while the
     * user is logged out under a license-enforced connection.
     */
    private void updateCancelButton(boolean isConnected) {
        if (enforcedByLicense && isConnected) {
            cancelButton.addActionListener(exitActionListener);
            cancelButton.setText(Messages.getString("exit.Action.text"));
            addWindowListener(exitOnCloseListener);
        } else {
            // Removing a listener that was never added does nothing in Swing, so this branch can
            // run whatever the previous mode was.
            cancelButton.setAction(null);
            cancelButton.removeActionListener(exitActionListener);
            removeWindowListener(exitOnCloseListener);
            cancelButton.setText(Messages.getString("cancel.Action.text"));
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        }
    }

    /**
     * @param args the command line arguments
     * @hide
     */
    public static void main(final String args[]) {
        // Tries the Nimbus look and feel, logs any failure, and still shows the dialog on the
        // event thread.
        try {
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            java.util.logging.Logger.getLogger(CloudServerPropertiesDialog.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            java.util.logging.Logger.getLogger(CloudServerPropertiesDialog.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            java.util.logging.Logger.getLogger(CloudServerPropertiesDialog.class.getName()).log(Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            java.util.logging.Logger.getLogger(CloudServerPropertiesDialog.class.getName()).log(Level.SEVERE, null, ex);
        }

        /* Create and display the dialog */
        java.awt.EventQueue.invokeLater(new MainDialogRunner());
    }

    private void initComponents() {

        // The dialog counts as cancelled until something later clears this inherited flag.
        isCancel = true;

        // Labels
        urlLabel = new javax.swing.JLabel();
        String serverURL = getURL();
        urlTextField = new javax.swing.JTextField(serverURL);
        userLabel = new javax.swing.JLabel();
        userTextField = new javax.swing.JTextField(data.getUserName());
        SwingFactory.styleTextField(userTextField);

        passwordLabel = new javax.swing.JLabel();
        // The password box stays empty when there is no stored auth or when decryption throws.
        String psw = "";
        if (data.getAuth() != null) {
            try {
                psw = EncryptUtils.decrypt(data.getAuth(), "<encryption-key>");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        passwordField = new javax.swing.JPasswordField(psw);
        securityHintButton = new JButton();
        securityHintButton.setIcon(ActionUtils.createImageIcon("/talberen/resources/AboutAction"));
        securityHintButton.addActionListener(new SecurityHintListener(this));
        if (publicCloudOnly) {
            securityHintButton.setVisible(false);
        }
        lblProject = new javax.swing.JLabel();
        // Hidden until updateProjectSelection sees that a different project was chosen.
        changeProjectLbl = new javax.swing.JLabel(Messages.getString("cloudServerProperties.Project.info2"));
        changeProjectLbl.setVisible(false);
        cmbProject = new javax.swing.JComboBox<Object>();
        // JComboBox also fires this when setSelectedItem is called, so setProjectView's
        // preselection runs updateProjectSelection too.
        cmbProject.addActionListener(e -> {
            log.trace("Action: Change Project");
            updateProjectSelection();
        });

        cancelButton = new javax.swing.JButton();
        cancelButton.addActionListener(new CloudServerCancelButtonListener(this));
        logoutButton = new javax.swing.JButton();
        logoutButton.addActionListener(new LogoutButtonListener(this));
        okButton = new javax.swing.JButton();
        okButton.addActionListener(new OkActionListener(this));
        testButton = new javax.swing.JButton();

        // In public-cloud-only mode the same button registers instead of testing the connection.
        if (!publicCloudOnly) {
            testButton.addActionListener(new TestButtonListener(this));
            testButton.setText(Messages.getString("cloudServerProperties.TestButton.text"));
        } else {
            testButton.addActionListener(new RegisterButtonListener(this));
            testButton.setText(Messages.getString("cloudServerProperties.RegisterButton.text"));
        }

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        forgotPassword = SwingFactory.createHtmlPane();
        forgotPassword.setText(Messages.getString("publicCloud.Dialog.forgotPassword"));

        preConnectionLabel = SwingFactory.createHtmlPane();
        String preConnectionText = enforcedByLicense ? Messages.getString("publicCloud.Dialog.label.enforceConnection")
                : Messages.getString("publicCloud.Dialog.label.notConnected");
        preConnectionLabel.setText(preConnectionText);

        setResizable(false);
        urlLabel.setText(Messages.getString("cloudServerProperties.URLLabel.text"));
        userLabel.setText(Messages.getString("cloudServerProperties.UserLabel.text"));
        passwordLabel.setText(Messages.getString("cloudServerProperties.PasswordLabel.text"));
        lblProject.setText(Messages.getString("cloudServerProperties.ProjectLabel.text"));

        cancelButton.setText(Messages.getString("cancel.Action.text"));
        okButton.setText(Messages.getString("cloudServerProperties.LoginButton.text"));
        logoutButton.setText(Messages.getString("cloudServerProperties.LogoutButton.text"));

        // The layout has to exist before the login state is applied below, since that only toggles
        // visibility and repacks.
        buildCloudLayout();

        // The logged-in view needs a non-empty stored user name and an active connection; the
        // project list then comes from the cached connectivity info.
        if (data.getUserName() != null && !data.getUserName().isEmpty() && CloudServerManager.getInstance().isConnectedToCloudServer()) {
            CloudServerConnectivityInfo conn = ConnectivityInfoCache.CACHE.getCloudServerConnectivityInfo();
            setProjectView(conn);
            setDialogAsLoggedIn(true);
        } else {
            setDialogAsLoggedIn(false);
        }

        pack();
    }

    private void updateProjectSelection() {
        // Ignored while logged out. If the chosen project differs from the stored login project,
        // the login button replaces logout and a hint appears, so switching needs a new login,
        // e.g. stored "a", chosen "b" shows login; any null id keeps the logout view.
        if (!isDisconnected) {
            CloudServerProjectInfo newProject = (CloudServerProjectInfo) cmbProject.getSelectedItem();
            String oldId = data.getLoginProjectId();
            if (oldId != null && newProject != null && !oldId.equals(newProject.getId())) {
                okButton.setVisible(true);
                logoutButton.setVisible(false);
                changeProjectLbl.setVisible(true);
                pack();
            } else {
                okButton.setVisible(false);
                logoutButton.setVisible(true);
                changeProjectLbl.setVisible(false);
            }
            pack();
        }
    }

    private void buildCloudLayout() {

        // The content pane is cast to JPanel so a border can be set on it.
        JPanel cp = (JPanel) getContentPane();

        cp.setBorder(DIALOG_BORDER);
        cp.setLayout(new BorderLayout());
        setTitle(Messages.getString(publicCloudOnly ? "publicCloud.Dialog.title" : "remoteDevice.ConfigureServer.tooltip"));

        Component mainPane = publicCloudOnly ? buildPredefinedCloudPane() : buildCloudPane();

        cp.add(mainPane, BorderLayout.CENTER);

        // Seven columns with button cells at 2, 4 and 6. Login and logout share one cell;
        // setDialogAsLoggedIn keeps only one of them visible.
        String colsSpecs = "$glue, $button, $rgap, $button, $rgap, $button, $glue";
        String rowsSpecs = "pref";

        FormLayout layout = new FormLayout(colsSpecs, rowsSpecs);
        JPanel buttonsPane = new JPanel(layout);
        buttonsPane.setBorder(BUTTONS_BORDER);

        buttonsPane.add(cancelButton, CC.xy(6, 1));
        if (!publicCloudOnly) {
            buttonsPane.add(logoutButton, CC.xy(4, 1));
            buttonsPane.add(okButton, CC.xy(4, 1));
            buttonsPane.add(testButton, CC.xy(2, 1));
        } else {
            buttonsPane.add(okButton, CC.xy(2, 1));
            buttonsPane.add(logoutButton, CC.xy(2, 1));
            buttonsPane.add(testButton, CC.xy(4, 1));
        }

        // enables login button only if text is entered in both username and password text box
        okButton.setEnabled(!userTextField.getText().isEmpty() && passwordField.getPassword().length != 0);

        cp.add(buttonsPane, BorderLayout.SOUTH);
        pack();
        setResizable(false);
        setLocationRelativeTo(ApplicationController.getInstance().getFrame());
    }

    private JPanel buildUsernameAndPasswordPanel() {
        // Label column of 42dlu, a gap, then the field; the user sits in row 1 and the password in
        // row 3, with row 2 a gap.
        String cols = "42dlu, $lcgap, right:default";
        String rows = "2*(default, $rgap), default";

        JPanel panel = new JPanel(new FormLayout(cols, rows));
        panel.setOpaque(false);
        panel.add(userLabel, CC.xy(1, 1));
        panel.add(userTextField, CC.xy(3, 1));
        // The same 182-pixel width is used for the URL field and the project combo, so all fields
        // line up.
        int fieldWidth = 182;
        setFieldFixedWidth(userTextField, fieldWidth);
        setFieldFixedWidth(passwordField, fieldWidth);
        userTextField.addKeyListener(new UserFieldKeyListener(this));
        panel.add(passwordLabel, CC.xy(1, 3));
        panel.add(passwordField, CC.xy(3, 3));
        passwordField.addKeyListener(new PasswordFieldKeyListener(this));

        return panel;
    }

    private Component buildCloudPane() {
        String colSpecs = "$rgap, default, $rgap";
        // Fourteen rows: a gap, six content/gap pairs and a growing last row. The URL goes in row
        // 4, the separator in 6, credentials in 8 and the project in 10.
        String rowSpecs = "$rgap, 6*(default, $rgap), default:grow";
        FormLayout layout = new FormLayout(colSpecs, rowSpecs);
        JPanel panel = new JPanel(layout);
        panel.setOpaque(false);
        panel.setBorder(CONTENT_BORDER);
        panel.setBackground(CONTENT_BACKGROUND);
        //url
        JPanel urlPanel = new JPanel(new FormLayout("42dlu, $lcgap, right:default", "default"));
        urlPanel.setOpaque(false);
        setFieldFixedWidth(urlTextField, 182);
        urlPanel.add(urlLabel, CC.xy(1, 1));
        urlPanel.add(urlTextField, CC.xy(3, 1));
        //credentials
        JPanel credentialsPanel = buildUsernameAndPasswordPanel();
        //project
        JPanel projectPanel = new JPanel(new FormLayout("42dlu, $lcgap, right:default", "default:grow, $ugap, default:grow"));
        projectPanel.setOpaque(false);
        projectPanel.add(lblProject, CC.xy(1, 1));
        projectPanel.add(cmbProject, CC.xy(3, 1));
        projectPanel.add(changeProjectLbl, CC.xyw(1, 3, 3));
        setFieldFixedWidth(cmbProject, 182);
        //main panel
        panel.add(urlPanel, CC.xy(2, 4));
        panel.add(new JSeparator(), CC.xy(2, 6));
        panel.add(credentialsPanel, CC.xy(2, 8));
        panel.add(projectPanel, CC.xy(2, 10));
        // These calls override the border, background and non-opaque setting applied at the top of
        // this method.
        panel.setBorder(BorderFactory.createLineBorder(Color.GRAY));
        panel.setBackground(Color.WHITE);
        panel.setOpaque(true);

        return panel;
    }

    /**
     * Sets minimum, maximum and preferred size to the same width while keeping each current
     * height, so layouts cannot stretch or shrink the field.
     */
    private static void setFieldFixedWidth(Component c, int width) {
        c.setMinimumSize(new Dimension(width, c.getMinimumSize().height));
        c.setMaximumSize(new Dimension(width, c.getMaximumSize().height));
        c.setPreferredSize(new Dimension(width, c.getPreferredSize().height));
    }

    private Component buildPredefinedCloudPane() {
        String colSpecs = "$rgap, default, $rgap";
        // Nine rows: a gap and four content/gap pairs; the status text sits in row 2, credentials
        // in 6 and the forgot-password link in 8, leaving row 4 empty.
        String rowSpecs = "$rgap, 4*(default, $rgap)";

        FormLayout layout = new FormLayout(colSpecs, rowSpecs);
        JPanel panel = new JPanel(layout);

        panel.setOpaque(false);
        panel.setBorder(CONTENT_BORDER);
        panel.setBackground(CONTENT_BACKGROUND);

        JPanel credentialsPanel = buildUsernameAndPasswordPanel();

        panel.add(preConnectionLabel, CC.xy(2, 2));
        panel.add(credentialsPanel, CC.xy(2, 6));
        panel.add(forgotPassword, CC.xy(2, 8));
        panel.setBorder(BorderFactory.createLineBorder(Color.GRAY));
        panel.setBackground(Color.WHITE);
        panel.setOpaque(true);

        return panel;
    }

    /**
     * Update the dialog elements according to log in status.
     *
     * @param isLoginIn specify login state.
     */
    final void setDialogAsLoggedIn(boolean isLoginIn) {

        // While logged in only logout is shown and the URL, user and password fields are locked;
        // while logged out it is the other way round.
        logoutButton.setVisible(isLoginIn);

        okButton.setVisible(!isLoginIn);

        userTextField.setEnabled(!isLoginIn);
        passwordField.setEnabled(!isLoginIn);

        updateCancelButton(!isLoginIn);
        // dispose and updateProjectSelection read this flag, so it has to match the state just
        // applied.
        isDisconnected = !isLoginIn;
        urlTextField.setEnabled(!isLoginIn);

        if (publicCloudOnly) {
            updatePublicCloudDialog(isLoginIn);
        }
        updateProjectVisibility();
    }

    /**
     * Logged in, the register button and forgot-password link are hidden and the connected text is
     * shown; logged out, the text is formatted with the license user id.
     */
    private void updatePublicCloudDialog(boolean isLoggedIn) {
        testButton.setVisible(!isLoggedIn);
        forgotPassword.setVisible(!isLoggedIn);
        final String text;
        if (isLoggedIn) {
            text = Messages.getString("publicCloud.Dialog.label.connected");
        } else {
            final String label = enforcedByLicense
                    ? "publicCloud.Dialog.label.enforceConnection"
                    : "publicCloud.Dialog.label.notConnected";
            text = Messages.getString(label, LicenseInfo.getInstance().getUserId());
        }
        preConnectionLabel.setText(text);
        okButton.setEnabled(!userTextField.getText().isEmpty() && passwordField.getPassword().length != 0);
    }

    public void updateData(CloudServerData serverData) {
        String urlText = urlTextField.getText();
        try {
            URL url;
            boolean isProtocolMentioned = true;
            if (!urlText.startsWith("http")) {
                isProtocolMentioned = false;
                // Add http:// prefix here for the case user sended value as myhost:1000 without protocol
                url = new URL("http://" + urlText);
            } else {
                url = new URL(urlText);
            }

            serverData.setHost(url.getHost());
            serverData.setSecure(isProtocolMentioned ? "https".equals(url.getProtocol()) : url.getPort() == 443);
            int port = url.getPort();
            if (port == -1) { // port wasn't mentioned
                port = serverData.isSecure() ? 443 : 80;
            }
            serverData.setPort(port);
        } catch (Exception ex) {
            log.error("Bad server url", ex);
        }

        // The user name is stored lower-cased and trimmed.
        serverData.setUserName(userTextField.getText().toLowerCase().trim());
        try {
            // The auth flag is cleared before the newly encrypted password is stored; if
            // encryption throws, the old auth value stays.
            serverData.setAuthFlag(false);
            serverData.setAuth(EncryptUtils.encrypt(new String(passwordField.getPassword()), "<encryption-key>"));
        } catch (Exception ex) {
            log.error("Encryption error", ex);
        }
        // With the combo shown the selected project's id is taken; otherwise connectedProjectId is
        // used.
        if (needToShowProject) {
            serverData.setLoginProjectId(((CloudServerProjectInfo) cmbProject.getSelectedItem()).getId());
        } else {
            serverData.setLoginProjectId(connectedProjectId);
        }

    }

    private void updateProjectVisibility() {
        lblProject.setVisible(needToShowProject);
        cmbProject.setVisible(needToShowProject);

        // Repacks so the dialog resizes when the project row appears or disappears.
        pack();
    }

    @Override
    public void dispose() {
        super.dispose();
        // Reports a cancelled login only after the window is gone, and only when the user is still
        // logged out and not leaving through the exit path.
        if (!isExiting && isDisconnected) {
            // User has closed the dialog without entering any credentials.
            LicenseManager.getInstance().handleCloudLoginCancelled();
        }
    }

    /**
     * Reached from the cancel button in exit mode through the method reference in
     * exitActionListener.
     */
    final void executeExitAction(AWTEvent event) {
        new ExitActionTask(this, event).execute();
    }

    /**
     * Sets whether the project list should be displayed,
     * and adds the list of all the projects for which the agent is registered in cloud as a drop-down.
     * This method must be called from EDT.
     * @param serverData - data containing the projects
     */
    final void setProjectView(CloudServerConnectivityInfo serverData) {
        // A null info hides the combo. With zero or one project the method returns at once,
        // leaving needToShowProject and visibility unchanged. With more, the server's connected
        // project is preselected unless a stored login project id is set, in which case the
        // matching project is used, or none if nothing matches and the model keeps its first item.
        if (serverData == null) {
            needToShowProject = false;
        } else {
            Collection<CloudServerProjectInfo> projects = serverData.getProjects();
            if (projects != null && projects.size() > 1) {
                CloudServerProjectInfo serverProject = serverData.getConnectedProject();
                if (data.getLoginProjectId() != null && !data.getLoginProjectId().isEmpty()) {
                    serverProject = projects.stream().filter(p -> p.getId().equals(data.getLoginProjectId())).findFirst().orElse(null);
                }
                cmbProject.setModel(new DefaultComboBoxModel<>(projects.toArray()));
                if (serverProject != null) {
                    cmbProject.setSelectedItem(serverProject);
                }
                needToShowProject = true;
            } else {
                return;
            }
        }
        updateProjectVisibility();
    }
}
