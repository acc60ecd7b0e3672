/*
 * Builds the wizard's cloud license page: server URL, user name and password fields, a project
 * selector and a developments count. The wizard's OK button is enabled only while a cloud
 * connection exists and the count is a positive integer. On construction the page fills itself
 * from the connected or default cloud server. The connect button's listener calls connectToCloud,
 * which copies the fields into a new CloudServerData and starts ConnectToCloudWorker. The workers
 * report back through setPanelConnectionStatus, which switches between updateFields and
 * clearFields. The flags actionConnect, actionConnectToProject and licenseChanged are shared with
 * those listeners and workers and decide what the next button press does.
 */
package talberen.license.wizard;

import com.experitest.cloudserver.api.CloudServerProjectInfo;
import com.experitest.image.agent.cloudserver.CloudServerConnectivityInfo;
import com.experitest.image.agent.cloudserver.CloudServerManager;
import com.experitest.image.agent.cloudserver.CloudServerUtils;
import com.experitest.image.agent.cloudserver.cache.ConnectivityInfoCache;
import com.experitest.talberen.CloudServerData;
import com.experitest.talberen.model.Settings;
import com.experitest.talberen.model.SettingKey;
import com.experitest.licenseutil.LicenseType;
import com.experitest.utils.EncryptUtils;
import com.experitest.utils.Messages;
import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.FormLayout;

import talberen.BaseDialog;
import talberen.ProgressDialog;

import java.awt.Color;
import java.net.URL;
import java.util.Collection;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class CloudLicensePanel extends JPanel {
	static Logger _log = Logger.getLogger(CloudLicensePanel.class);

	/**
	 * True means the connect button connects, false means it disconnects; ConnectButtonListener
	 * reads it and setPanelConnectionStatus sets it.
	 */
	boolean actionConnect = true;
	/**
	 * Set by ConnectToCloudWorker on a successful connect, and by ConnectButtonListener before a
	 * disconnect under a cloud license; licenseChange reads it.
	 */
	boolean licenseChanged = false;
	/**
	 * True while the server asks for a project choice: the project combo is enabled, the
	 * development field is disabled, and the next button press connects again with the selected
	 * project id.
	 */
	boolean actionConnectToProject = false;
	/**
	 * Stays false while a project choice is pending, which keeps OK disabled.
	 */
	private boolean isConnectedToCloud; // true if connected to the cloud
										// server, false if not

	LicenseWizard parent;

	private JButton connectButton;
	private JButton okButton;

	private JTextField remoteHost;
	private JLabel remoteHostLbl;
	private JLabel descrLabel1;
	private JLabel descrLabel2;
	private JLabel usernameLbl;
	private JLabel passwordLbl;
	private JLabel projectLbl;
	private JLabel developmentLbl;
	private JLabel devDescription;
	private JSeparator projectSeparator;
	private JSeparator developmentsSeparator;

	private JTextField username;
	private JTextField password;
	private JTextField development;
	private JComboBox<Object> projectCombo;

	/**
	 * Server settings currently shown. refreshCloudData and connectToCloud replace it, and
	 * ConnectButtonListener passes its string form to the disconnect worker.
	 */
	CloudServerData data;

	public CloudLicensePanel(LicenseWizard parent, JButton okButton) {
		this.parent = parent;
		this.okButton = okButton;
		initComponents();
		buildLayout();
		initEventHandling();
	}

	private void initComponents() {
		descrLabel1 = new JLabel(Messages.getString("cloudLicense.Dialog.Descr1Label.text"));
		descrLabel2 = new JLabel(Messages.getString("cloudLicense.Dialog.Descr2Label.text"));
		remoteHostLbl = new JLabel(Messages.getString("cloudServerProperties.URLLabel.text"));
		usernameLbl = new JLabel(Messages.getString("cloudServerProperties.UserLabel.text"));
		passwordLbl = new JLabel(Messages.getString("cloudServerProperties.PasswordLabel.text"));
		projectLbl = new JLabel(Messages.getString("cloudServerProperties.ProjectLabel.text"));
		developmentLbl = new JLabel(Messages.getString("LicenseString.development.text"));
		devDescription = new JLabel(Messages.getString("LicenseString.development.description"));

		remoteHost = new JTextField();
		username = new JTextField();
		password = new JPasswordField();
		projectCombo = new JComboBox<Object>();
		development = new JTextField();
		// Starts from the saved setting, which licenseChange later compares with the field text.
		development.setText(Settings.getInstance().getValue(SettingKey.CLOUD_LICENSE_DEVELOPMENTS));
		projectSeparator = new JSeparator();

		developmentsSeparator = new JSeparator();
		connectButton = new JButton();

		// initialize state of okButton in the parent.
		updateOkButton();
	}

	private void buildLayout() {
		// Gap rows count as rows, so components sit on odd rows 1 to 23, with labels in column 1
		// and fields in column 3; row 11 holds nothing.
		setLayout(new FormLayout("default, $lcgap, default:grow", "default, $lgap, default, $rgap, default, 4*($rgap, default), 4*($ugap, default), $rgap, default"));
		setOpaque(true);
		setBorder(BaseDialog.CONTENT_BORDER);
		setBackground(Color.WHITE);

		add(descrLabel1, CC.xywh(1, 1, 3, 1));
		add(descrLabel2, CC.xywh(1, 3, 3, 1));

		add(remoteHostLbl, CC.xy(1, 5));
		add(remoteHost, CC.xy(3, 5));

		add(usernameLbl, CC.xy(1, 7));
		add(username, CC.xy(3, 7));

		add(passwordLbl, CC.xy(1, 9));
		add(password, CC.xy(3, 9));

		// Shared by the two sub-panels: a button-width first column followed by glue, so the
		// connect button and the development field keep a button width instead of stretching
		// across column 3.
		FormLayout layout = new FormLayout("$button, $glue", "pref");

		add(projectSeparator, CC.xy(3, 13));
		add(projectLbl, CC.xy(1, 15));
		add(projectCombo, CC.xy(3, 15));

		JPanel panel = new JPanel(layout);
		panel.add(connectButton, CC.xy(1, 1));
		panel.setOpaque(true);
		panel.setBackground(Color.WHITE);
		add(panel, CC.xywh(3, 17, 1, 1));

		add(developmentsSeparator, CC.xy(3, 19));

		add(devDescription, CC.xy(3, 21));
		add(developmentLbl, CC.xy(1, 23));
		JPanel panel1 = new JPanel(layout);
		panel1.add(development, CC.xy(1, 1));
		panel1.setOpaque(true);
		panel1.setBackground(Color.WHITE);
		add(panel1, CC.xywh(3, 23, 1, 1));

		// Runs after every component exists and has been added, so the fields it fills are ready.
		refreshCloudData();
	}

	/**
	 * Builds fresh data from the current field text and queues the progress dialog on the event
	 * thread, so the worker is started first; the worker disposes the dialog in done.
	 */
	final void connectToCloud() {
		data = new CloudServerData();
		updateData(data);
		final ProgressDialog progressDialog = new ProgressDialog(parent, true, false);
		progressDialog.setTitle(Messages.getString("cloudServerProperties.ProgressDialog.title"));
		progressDialog.setIndeterminate(true);

		SwingUtilities.invokeLater(() -> progressDialog.setVisible(true));

		// execute action
		new ConnectToCloudWorker(this, data, progressDialog).execute();
	}

	private void initEventHandling() {
		connectButton.addActionListener(new ConnectButtonListener(this));
		development.addKeyListener(new DevelopmentKeyListener(this));
	}

	/**
	 * Check if the 'development' text field is with a valid positive integer
	 * value.
	 */
	private boolean checkValidDevValue(String str) {
		try {
			int x = Integer.parseInt(str);
			// Example: "3" passes, while "0" and "-2" fail here; "", "abc" and "2.5" fail parsing
			// and fall through to false.
			if (x < 1) {
				return false;
			}
			return true;
		} catch (NumberFormatException e) {
		}
		return false;
	}

	/**
	 * Change the state of the 'okButton' in the parent frame.
	 */
	final void updateOkButton() {
		// Example: connected with the text "2" enables OK; connected with an empty field, or
		// disconnected with "2", disables it.
		okButton.setEnabled(this.isConnectedToCloud && checkValidDevValue(development.getText()));
	}

	/**
	 * On connect, the button turns into Disconnect only when no project choice is pending;
	 * otherwise its text stays and the next press reconnects with the chosen project. On
	 * disconnect the data and info arguments are not used, so DisconnectFromCloudWorker passes
	 * null for both.
	 */
	final void setPanelConnectionStatus(boolean isConnected, CloudServerData data, CloudServerConnectivityInfo connectivityInfo) {
		if (isConnected) {
			if (!this.actionConnectToProject) {
				connectButton.setText(Messages.getString("disconnect.Action.text"));
			}
			actionConnect = false;
			this.isConnectedToCloud = !this.actionConnectToProject;
			updateFields(data, connectivityInfo);
		} else {
			connectButton.setText(Messages.getString("connect.Action.text"));
			actionConnect = true;
			this.isConnectedToCloud = false;
			clearFields(); // clear all text fields and disable the project and
							// development fields
		}
	}

	/**
	 * Tries the cache first, then asks CloudServerManager using the current data. If both throw,
	 * the second failure is logged and null is returned, which updateProject treats as no
	 * projects.
	 */
	private CloudServerConnectivityInfo getCloudServerConnectivityInfo() {
		CloudServerConnectivityInfo connectivityInfo = null;
		try {
			connectivityInfo = ConnectivityInfoCache.CACHE.getCloudServerConnectivityInfo();
		} catch (Exception e) {
			try {
				connectivityInfo = CloudServerManager.getInstance().getConnectivityInfo(data);
			} catch (Exception e1) {
				_log.error("Failed to get cloud connectivity info", e1);
			}
		}
		return connectivityInfo;
	}

	/**
	 * Prefers the server that is currently connected, then the default one, then an empty object.
	 * The URL field is filled only when a server was found.
	 */
	protected void refreshCloudData() {
		// update first the URL field
		CloudServerUtils serverUtils = new CloudServerUtils();
		data = serverUtils.getConnectedCloudServer();
		if (data == null) {
			data = serverUtils.getDefaultCloudServer();
		}
		if (data == null) {
			data = new CloudServerData();
		} else {
			remoteHost.setText((data.isSecure() ? "https" : "http") + "://" + data.getHost() + ":" + data.getPort());
		}

		if (CloudServerManager.getInstance().isConnectedToCloudServer()) {
			setPanelConnectionStatus(true, data, getCloudServerConnectivityInfo());
		} else {
			setPanelConnectionStatus(false, data, null);
		}
	}

	/**
	 * Locks the URL, user and password fields with the stored values shown. A decryption failure
	 * is logged and leaves the password field as it was. The development field becomes editable
	 * only when no project choice is pending.
	 */
	public void updateFields(CloudServerData data, CloudServerConnectivityInfo connectivityInfo) {
		remoteHost.setEnabled(false);
		username.setText(data.getUserName());
		username.setEnabled(false);
		try {
			password.setText(EncryptUtils.decrypt(data.getAuth(), "<encryption-key>"));
		} catch (Exception e) {
			_log.error("Encryption error", e);
		}
		password.setEnabled(false);
		updateProject(connectivityInfo);

		// Enable/Disable text filed only if it can be edited by user
		if (actionConnectToProject) {
			development.setEnabled(false);
		} else {
			development.setEnabled(true);
		}

		updateOkButton();
	}

	/**
	 * When setPanelConnectionStatus calls this it has already cleared isConnectedToCloud, so
	 * updateOkButton leaves OK disabled; the project combo is emptied and disabled.
	 */
	public void clearFields() {
		remoteHost.setEnabled(true);
		username.setText("");
		username.setEnabled(true);
		password.setText("");
		password.setEnabled(true);
		updateProject(null);
		development.setEnabled(false);
		updateOkButton();
	}

	/**
	 * Writes the field values into data. If the URL cannot be parsed, the error is logged and the
	 * host, port and secure flag keep their previous values.
	 */
	public void updateData(CloudServerData data) {
		/* update Remote Host */
		String host = remoteHost.getText();
		boolean isSecure = true;

		try {
			URL url;
			// "https" also starts with "http", so a host with either scheme keeps the
			// secure-by-protocol branch.
			if (!host.startsWith("http")) {
				isSecure = false;
				url = new URL("http://" + host);
			} else {
				url = new URL(host);
			}

			data.setHost(url.getHost());
			data.setSecure(isSecure ? "https".equals(url.getProtocol()) : url.getPort() == 443);
			int port = url.getPort();
			if (port == -1) {
				port = data.isSecure() ? 443 : 80;
			}
			data.setPort(port);
		} catch (Exception e) {
			_log.error("Bad server url", e);
		}

		// Example: " User1 " is stored as "user1".
		data.setUserName(username.getText().toLowerCase().trim());

		try {
			data.setAuthFlag(false);
			// If encryption throws, the auth flag has already been cleared but the previous auth
			// value stays.
			data.setAuth(EncryptUtils.encrypt(password.getText(), "<encryption-key>"));
		} catch (Exception e) {
			_log.error("Encryption error", e);
		}

		// Sends a project id only when a project choice is pending; the cast expects the selected
		// combo item to be a CloudServerProjectInfo.
		if (actionConnectToProject) {
			data.setLoginProjectId(((CloudServerProjectInfo) projectCombo.getSelectedItem()).getId());
		}
	}

	/**
	 * Returns true and saves the developments count when the current license is not cloud, when
	 * licenseChanged is set, or when the count differs from the saved one. Example: cloud license,
	 * no change, saved "2" and field "3" saves "3" and returns true; with the field at "2" it
	 * returns false.
	 */
	public boolean licenseChange() {
		String currentLicense = Settings.getInstance().getValue(SettingKey.CURRENT_LICENSE);
		boolean licenseDevelopmentChanged = !Settings.getInstance().getValue(SettingKey.CLOUD_LICENSE_DEVELOPMENTS)
				.equals(development.getText());
		if (!LicenseType.CLOUD.name().equalsIgnoreCase(currentLicense)) {
		} else if (this.licenseChanged) {
		} else if (licenseDevelopmentChanged) {
		} else {
			return false;
		}
		Settings.getInstance().setValue(SettingKey.CLOUD_LICENSE_DEVELOPMENTS, development.getText());
		return true;
	}

	/**
	 * Get the licenseChanged flag
	 */
	public boolean isLicenseChanged() {
		return this.licenseChanged;
	}

	/**
	 * Fills the project combo from the given connectivity info.
	 */
	private void updateProject(CloudServerConnectivityInfo connectivityInfo) {
		// A null info or a null project list gives an empty, disabled combo.
		if ((connectivityInfo == null) || connectivityInfo.getProjects() == null) {
			projectCombo.setModel(new DefaultComboBoxModel<Object>());
			projectCombo.setEnabled(false);
			return;
		}

		Collection<CloudServerProjectInfo> projectsList = connectivityInfo.getProjects();

		CloudServerProjectInfo selectedProjectInfo = connectivityInfo.getConnectedProject();
		projectCombo.setModel(new DefaultComboBoxModel<Object>(projectsList.toArray()));

		// Without a connected project, the new model's first entry stays selected.
		if (selectedProjectInfo != null) {
			projectCombo.setSelectedItem(selectedProjectInfo);
		}
		// The user can pick a project only while a project choice is pending.
		projectCombo.setEnabled(actionConnectToProject);
	}

}
