/*
 * Reports the press as linkButton, then asks BrowserLauncher to open DOT_NET_DOWNLOAD_URL from
 * DotNetErrorDialog.
 */
package talberen;

import com.experitest.talberen.web.BrowserLauncher;

import talberen.actions.ActionUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.apache.log4j.Logger;

/**
 * Opens the .NET download page in the browser.
 */
class LinkActionListener implements ActionListener {
	private static Logger _log = Logger.getLogger(LinkActionListener.class);

	final DotNetErrorDialog dialog;

	LinkActionListener(DotNetErrorDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ActionUtils.externalActionPerformed("linkButton", this);
		try {
			BrowserLauncher.openURL(DotNetErrorDialog.DOT_NET_DOWNLOAD_URL);
		} catch (Exception ex) {
			_log.error("Failed to open " + DotNetErrorDialog.DOT_NET_DOWNLOAD_URL, ex);
		}
	}
}
