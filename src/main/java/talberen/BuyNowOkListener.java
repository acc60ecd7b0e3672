/*
 * OK handler for InitInformationDialog: reports the click, opens the dialog's buy-now URL in a
 * browser, then marks the dialog not cancelled and disposes it.
 */
package talberen;

import com.experitest.talberen.ErrorHandler;
import com.experitest.talberen.web.BrowserLauncher;

import talberen.actions.ActionUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BuyNowOkListener implements ActionListener {

	final InitInformationDialog dialog;

	BuyNowOkListener(InitInformationDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ActionUtils.externalActionPerformed("okButton", this);
		// A failed launch goes to the ErrorHandler, and the dialog still closes.
		try {
			BrowserLauncher.openURL(dialog.getBuyNowUrl());
		} catch (Exception exception) {
			ErrorHandler.getInstance().handleException(exception);
		}
		dialog.isCancel = false;
		dialog.dispose();
	}
}
