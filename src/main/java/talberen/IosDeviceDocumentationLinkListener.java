/*
 * Reports the documentation link press, then asks the studio model to open the help topic on
 * connecting an iOS device.
 */
package talberen;

import talberen.actions.ActionUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class IosDeviceDocumentationLinkListener implements ActionListener {
	final AddIosDeviceDialog dialog;

	IosDeviceDocumentationLinkListener(AddIosDeviceDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ActionUtils.externalActionPerformed("documentationLink", this); //$NON-NLS-1$
		com.experitest.talberen.model.StudioModel.getInstance().openHelpTopic("Connecting An iOS Device", "SA"); // $NON-NLS-1$ $NON-NLS-2$
	}
}
