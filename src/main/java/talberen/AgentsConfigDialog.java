/*
 * Builds a dialog of ten agent rows plus an optional licensing note, then attaches OK and refresh
 * listeners, in that order. updateState reads agent state from AgentManager and license state from
 * LicenseManager and enables, disables and relabels every row. It runs once during setup and again
 * whenever a row's spinner changes. The spinner writes AgentManager's single configured value, so
 * all rows start from that one value.
 */
package talberen;

import com.experitest.utils.Messages;
import com.experitest.image.agent.AgentManager;
import com.experitest.licenseutil.LicenseManager;
import com.experitest.licenseutil.LicenseProduct;
import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.FormLayout;

import talberen.actions.ActionUtils;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;

@SuppressWarnings("serial")
public class AgentsConfigDialog extends BaseDialog {
    static final int maxNumberOfAgents = 10;

    private AgentRowUI[] agentsUI = new AgentRowUI[maxNumberOfAgents];
    private String notesText;
    private JButton refreshButton = new JButton(Messages
	    .getString("refresh.Action.text"));

    public AgentsConfigDialog(Frame parent, boolean modal) {
	super(parent, modal);

	// Order matters: buildLayout reads notesText and the rows built here, and it replaces
	// refreshButton, so the refresh listener is attached only afterwards in initEventHandling.
	initComponents();
	buildLayout();
	initEventHandling();
    }

    private void initComponents() {
	// Application title :
	setTitle(Messages.getString("agentsConfiguration.Dialog.title"));

	for (int i = 0; i < maxNumberOfAgents; i++) {
	    AgentRowUI agent = new AgentRowUI();

	    agent.label = new JLabel();
	    agent.label.setText("#" + (i + 1));
	    agent.spinner = new JSpinner();
	    agent.spinner.setEditor(new JSpinner.NumberEditor(agent.spinner, "#"));
	    // The value is set before the listener is attached, so this setup write does not call
	    // updateState while the row array is still being filled.
	    agent.spinner.setValue(AgentManager.getInstance()
		    .getConfiguredValue());
	    agent.spinner.addChangeListener(new SpinnerChangeListener(this, agent));

	    agent.playButton = new JButton();
	    agent.playButton.addActionListener(new StartButtonListener(this));
	    agent.playButton.setIcon(ActionUtils.createImageIcon("/talberen/resources/PlayAction"));
	    agent.playButton.setToolTipText(Messages
		    .getString("agentsConfiguration.PlayButton.tooltip"));

	    agent.stopButton = new JButton();
	    agent.stopButton.addActionListener(new StopButtonListener(this));
	    agent.stopButton.setIcon(ActionUtils.createImageIcon("/talberen/resources/StopAction"));
	    agent.stopButton.setToolTipText(Messages
		    .getString("agentsConfiguration.StopButton.tooltip"));

	    // Only row #1 keeps its spinner and buttons visible; the other rows show just their
	    // labels.
	    if (i > 0) {
		agent.hideExtraControls();
	    }

	    agent.statusLabel = new JLabel();
	    agent.licenseLabel = new JLabel();

	    agentsUI[i] = agent;
	}

	// Runs after the loop because it touches the status and license labels of every row.
	updateState();

	// Notes pane :
	if (LicenseManager.getInstance().getLicensedAgentCount() < 2) {
	    notesText = Messages.getString("agentsConfiguration.Note.text1");
	}
	else if (LicenseManager.getInstance().isLimited()) {
	    notesText = Messages.getString("agentsConfiguration.Note.text2");
	}
	else {
	    notesText = "";
	}
    }

    private void buildLayout() {
	JPanel contentPane = (JPanel) getContentPane();
	contentPane.setBorder(DIALOG_BORDER);
	contentPane.setLayout(new BorderLayout());

	refreshButton = new JButton(Messages.getString("refresh.Action.text"));

	getRootPane().setDefaultButton(refreshButton);

	final String notesHeight = notesText.length() > 0 ? "56" : "25";

	// Eleven columns, with components in the odd ones. The rows are a note row, a gap, then ten
	// agent rows: 9*(default, $rgap) plus a final default.
	FormLayout layout = new FormLayout(
		"default, $lcgap, 110dlu, $ugap, default, $rgap, default, $rgap, default, $ugap, default",
		"top:" + notesHeight + "px, $ugap, 9*(default, $rgap), default, $ugap");

	JPanel panel = new JPanel(layout);
	panel.setBorder(CONTENT_BORDER);
	panel.setBackground(CONTENT_BACKGROUND);

	int row = 1;
	// With a note, agents start at row 3, and row #10 lands at 3 + 9*2 = 21. Without one, row
	// stays 1, so agent #1 sits in the fixed-height top row.
	if (notesText.length() > 0) {
	    JLabel label = new JLabel("<html>" + notesText + "</html>");
	    panel.add(label, CC.xywh(1, row, 11, 1));
	    row += 2;
	}

	for (int i = 0; i < maxNumberOfAgents; i++) {
	    panel.add(agentsUI[i].label, CC.xy(1, row + i * 2));
	    panel.add(agentsUI[i].spinner, CC.xy(3, row + i * 2));
	    panel.add(agentsUI[i].playButton, CC.xy(5, row + i * 2));
	    panel.add(agentsUI[i].stopButton, CC.xy(7, row + i * 2));
	    panel.add(agentsUI[i].statusLabel, CC.xy(9, row + i * 2));
	    panel.add(agentsUI[i].licenseLabel, CC.xy(11, row + i * 2));
	}

	contentPane.add(panel, BorderLayout.CENTER);

	// Build Buttons panel :
	FormLayout buttonsLayout = new FormLayout(
		"$glue, $button, $rgap, $button", "pref");
	buttonsLayout.setColumnGroups(new int[][] { { 2, 4 } });
	JPanel buttonsPanel = new JPanel(buttonsLayout);
	buttonsPanel.setBorder(BUTTONS_BORDER);
	buttonsPanel.add(okButton, CC.xy(4, 1));
	buttonsPanel.add(refreshButton, CC.xy(2, 1));
	contentPane.add(buttonsPanel, BorderLayout.SOUTH);

	pack();
	setResizable(false);
	setLocationRelativeTo(getOwner());
    }

    private void initEventHandling() {
	setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

	okButton.addActionListener(new OkButtonListener(this));

	refreshButton.addActionListener(new RefreshButtonListener(this));
    }


    // -----
    // Actions on UI components
    // -----

    final void updateState() {
	int numberOfLicensedAgents = LicenseManager.getInstance()
		.getLicensedAgentCount();
	Map<LicenseProduct, Integer> localLicenses = LicenseManager.getInstance()
		.getLocalLicenses();

	for (int i = 0; i < maxNumberOfAgents; i++) {
	    // A slot is usable only when AgentManager is enabled and the slot index is below the
	    // licensed count. For example, with 3 licensed agents rows #1 to #3 qualify and the rest
	    // show "Disabled".
	    boolean isAllowedToUseThisSlot = AgentManager.getInstance().isEnabled() && i < numberOfLicensedAgents;
	    // Running is one global AgentManager state, so all licensed rows switch between play and
	    // stop together.
	    boolean isRunning = AgentManager.getInstance().isRunning() && i < numberOfLicensedAgents;
	    agentsUI[i].label.setEnabled(isAllowedToUseThisSlot);
	    agentsUI[i].spinner.setEnabled(isAllowedToUseThisSlot);
	    // The start button is enabled if the agent is not running.
	    agentsUI[i].playButton.setEnabled(isAllowedToUseThisSlot && !isRunning);
	    // The stop button is enabled if the agent is running.
	    agentsUI[i].stopButton.setEnabled(isAllowedToUseThisSlot && isRunning);

	    final String status = i < numberOfLicensedAgents ? AgentManager.getInstance().getStatusText() : "Disabled";
	    agentsUI[i].statusLabel.setText(status);

	    // Each product found adds "Android," or "iOS,", starred when a local license is taken; the
	    // last comma is then stripped. With neither product the text stays "<html>".
	    Set<LicenseProduct> set = LicenseManager.getInstance().getLicenseTypes(i);

	    StringBuilder b = new StringBuilder("<html>");
	    if (set.contains(LicenseProduct.ANDROID)) {
		updateWithUsage(LicenseProduct.ANDROID, localLicenses, b, "Android");
	    }
	    if (set.contains(LicenseProduct.IPHONE)) {
		updateWithUsage(LicenseProduct.IPHONE, localLicenses, b, "iOS");
	    }
	    String licenseLabel = b.toString();
	    if (licenseLabel.endsWith(",")) {
		licenseLabel = licenseLabel.substring(0, licenseLabel.length() - 1);
	    }

	    agentsUI[i].licenseLabel.setText("");
	    if (isAllowedToUseThisSlot) {
		agentsUI[i].licenseLabel.setText(licenseLabel);
	    }
	}
    }

    /**
     * Appends the name, wrapped in stars if localLicenses still has a count for that product, then
     * a comma. Each starred use subtracts one, and the merge returning null at zero removes the
     * key. For example, ANDROID=1 gives slot #1 "*Android*" and slot #2 plain "Android", because
     * the same map carries over across slots within one updateState call.
     */
    private void updateWithUsage(LicenseProduct license, Map<LicenseProduct, Integer> localLicenses,
	    StringBuilder licenseLabel, String string) {
	boolean hasLicense = false;
	if (localLicenses.containsKey(license)) {
	    licenseLabel.append("*");
	    // remove slot
	    localLicenses.merge(license, -1, (v1, v2) -> {
		if (v1 + v2 > 0) {
		    return v1 + v2;
		}
		return null;
	    });
	    hasLicense = true;
	}
	licenseLabel.append(string);
	if (hasLicense) {
	    licenseLabel.append("*");
	}
	licenseLabel.append(',');
    }
}
