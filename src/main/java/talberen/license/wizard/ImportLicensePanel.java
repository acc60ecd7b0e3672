/*
 * Builds the wizard's seat license page: description texts, an HTML link pane, and a button that
 * imports a license file, next to a label showing the chosen file name and its activation state.
 * The button's listener calls importLicense, which lets the user pick a file. It then passes that
 * file, with the license path under the application data directory, to ActivateLicenseWorker,
 * which rewrites the label when it finishes.
 */
package talberen.license.wizard;

import com.experitest.env.AppPaths;
import com.experitest.utils.Messages;
import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.FormLayout;

import talberen.SwingFactory;
import talberen.BaseDialog;

import java.awt.Color;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Seat-based license page for the license wizard.
 */
public class ImportLicensePanel extends JPanel {
	LicenseWizard parent;
	
	private JButton v2cButton;
	private JLabel descrLabel1;
	private JLabel descrLabel2;
	/**
	 * ActivateLicenseWorker writes this label as well as importLicense.
	 */
	JLabel filename;
	private JEditorPane htmlLabel;
	
	public ImportLicensePanel(LicenseWizard parent) {
		this.parent = parent;
		initComponents();
		buildLayout();
		initEventHandling();
	}
	
	private void initComponents() {
		descrLabel1 = new JLabel(Messages.getString("seatLicense.Dialog.Descr1Label.text"));
		htmlLabel = SwingFactory.createHtmlPane();
		htmlLabel.setText(Messages.getString("seatLicense.Dialog.Descr1Label.link"));
		descrLabel2 = new JLabel(Messages.getString("seatLicense.Dialog.Descr2Label.text"));
		filename = new JLabel();
		v2cButton = new JButton("Import .v2c File");
	}
	
	private void buildLayout() {
		// Components sit on odd rows 1 to 9, and the glue row 10 pushes the button row 11 to the
		// bottom of the page.
		setLayout(new FormLayout(
				"default",
				"default, $nlgap, default, $lgap, default, $ugap, default, $ugap, default, $glue, $button"));
		
		JPanel panel = this;
		panel.setOpaque(true);
		panel.setBorder(BaseDialog.CONTENT_BORDER);
		panel.setBackground(Color.WHITE);
		
		panel.add(descrLabel1, CC.xy(1, 1));
		// spacer
		panel.add(htmlLabel, CC.xy(1, 3));
		panel.add(new JLabel(), CC.xy(1, 3));
		panel.add(descrLabel2, CC.xy(1, 7));
		FormLayout layout = new FormLayout(
				"$button, $rgap, pref, $glue",
				"pref");
		JPanel panel2 = new JPanel(layout);
		panel2.add(v2cButton, CC.xy(1, 1));
		panel2.add(filename, CC.xy(3, 1));
		
		panel2.setOpaque(true);
		panel2.setBackground(Color.WHITE);
		panel.add(panel2, CC.xywh(1, 11, 1, 1));
	}
	
	private void initEventHandling() {
		v2cButton.addActionListener(new ImportButtonListener(this));
	}
	
	final void importLicense() {
				// Open dialog
		JFileChooser fileChooser = SwingFactory.createFileChooser("license.file.path", System.getProperty("user.home"), false);
		SwingFactory.prepareFileChooser(fileChooser);
		fileChooser.setDialogTitle(Messages.getString("languageSelection.FileDialog.title"));
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setAcceptAllFileFilterUsed(true);
		// The accept-all filter stays available, but LicenseFileFilter is the one selected at
		// first.
		fileChooser.setFileFilter(new LicenseFileFilter(this));
		
		SwingFactory.decorateFileChooser(fileChooser);
		
		int result = fileChooser.showDialog(parent, Messages.getString("importFromAndroid.ImportButton.text"));
		
	if (result == JFileChooser.APPROVE_OPTION) {
				File source = fileChooser.getSelectedFile();
				File licFile = getLicenseFile();
		// Picking the target license file itself does nothing and leaves the label unchanged.
		if(source.equals(licFile)) {
					return;
				}
			
				// The worker later replaces this suffix with "(activated)" or "(failed to
				// activate)".
				filename.setText(source.getName() + " (activating...)");
				new ActivateLicenseWorker(this, source, licFile).execute();
			}
		}
	
	/**
	 * Resolves to license/license.lic inside the application data directory.
	 */
	private static File getLicenseFile(){
		File f = new File(AppPaths.getDataDirectory(), "license");
		return new File(f, "license.lic");
	}
}
