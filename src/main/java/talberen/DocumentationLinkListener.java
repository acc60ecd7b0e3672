/*
 * Opens the studio help topic on connecting an Android device when the device properties dialog's
 * documentation link is pressed, after reporting the press as documentationLink.
 */
package talberen;

import com.experitest.talberen.model.StudioModel;

import talberen.actions.ActionUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DocumentationLinkListener implements ActionListener {
	final DevicePropertiesDialog dialog;

	DocumentationLinkListener(DevicePropertiesDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ActionUtils.externalActionPerformed("documentationLink", this);
		StudioModel.getInstance().openHelpTopic("Connecting An Android Device", "SA");
	}
}
