package talberen;

import com.experitest.talberen.ErrorHandler;
import com.experitest.talberen.web.BrowserLauncher;

import talberen.actions.ActionUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BuyNowOkListener implements ActionListener {

	final InitInformationDialog this$0;

	BuyNowOkListener(InitInformationDialog initinformationdiaog) {
		this$0 = initinformationdiaog;
	}

	@Override
	public void actionPerformed(ActionEvent actionevent) {
		ActionUtils.externalActionPerformed("okButton", this);
		// A browser failure goes to the error handler, so isCancel is still cleared and the dialog
		// is always disposed.
		try {
			BrowserLauncher.openURL(this$0.getBuyNowUrl());
		} catch (Exception exception) {
			ErrorHandler.getInstance().handleException(exception);
		}
		this$0.isCancel = false;
		this$0.dispose();
	}
}
