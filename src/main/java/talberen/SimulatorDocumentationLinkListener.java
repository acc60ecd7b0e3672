/*
 * Opens the help topic on connecting an iOS simulator when the dialog's documentation link is
 * clicked, after reporting the click; the dialog stays open and its flags stay unchanged.
 */
package talberen;

import com.experitest.talberen.model.StudioModel;

import talberen.actions.ActionUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SimulatorDocumentationLinkListener implements ActionListener {

	final AddSimulatorDialog dialog;

	SimulatorDocumentationLinkListener(AddSimulatorDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ActionUtils.externalActionPerformed("documentationLink", this);
		StudioModel.getInstance()
				.openHelpTopic("Connecting An iOS Simulator", "SA");
	}
}
