/*
 * Handles the seat license page's import button: it records the action as "import License" and
 * opens the file chooser through importLicense.
 */
package talberen.license.wizard;

import talberen.actions.ActionUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ImportButtonListener implements ActionListener {

	final ImportLicensePanel panel;

	ImportButtonListener(ImportLicensePanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ActionUtils.externalActionPerformed("import License", this);
		panel.importLicense();
	}
}
