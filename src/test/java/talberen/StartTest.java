/*
 * Runs the program's real entry point and the initial information dialog, and waits for their
 * windows with the shared Gui helpers instead of calling into them. The first test points the data
 * folder at an empty temporary directory and saves a login, then checks the end state once the
 * wizard appears. The second test queues the dialog on the event thread and checks the flag each
 * button leaves set.
 */
package talberen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.experitest.image.agent.cloudserver.CloudServerManager;
import com.experitest.logs.LogFiles;

import talberen.app.controller.ApplicationController;
import talberen.license.wizard.LicenseWizard;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JLabel;

import org.junit.Test;

/**
 * The program's start: splash, start-up work (which logs in with the saved cloud login), then,
 * without a licence, the licence wizard.
 */
public class StartTest {

	@Test
	public void unlicensedStartShowsTheWizardNotTheMainWindow() throws Exception {
		// Set first, so everything the start reads and writes lands in an empty folder with no
		// licence in it.
		System.setProperty("talberen.data.dir", Files.createTempDirectory("start").toString());
		// a login saved by an earlier run
		CloudServerManager.getInstance().saveCloudServer(Gui.adminLogin());
		DevicesDialog.main(new String[0]);
		// The checks below rely on the start-up login having finished by the time the wizard
		// window exists.
		Gui.await(LicenseWizard.class, w -> true);
		assertTrue(CloudServerManager.getInstance().isConnectedToCloudServer());
		// The main frame is created, but it stays hidden while the wizard is up.
		assertFalse(ApplicationController.getInstance().getFrame().isVisible());
		// The splash was shown while loading and is hidden now.
		Gui.until(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> !w.isShowing()
				&& Gui.find(w, JLabel.class, l -> "Loading, please wait...".equals(l.getText())) != null));
		// A non-empty log shows that logging was set up and used during the start.
		assertTrue(new File(LogFiles.getFolder(), "studio.log").length() > 0);
	}

	@Test
	public void informationDialogButtons() throws Exception {
		InitInformationDialog dialog = show();
		Gui.click(Gui.button(dialog, "Cancel"));
		// The test waits for disposal before reading isCancel, because the click is handled on the
		// event thread.
		Gui.until(() -> !dialog.isDisplayable());
		assertTrue(dialog.isCancel);

		InitInformationDialog buy = show();
		Gui.click(Gui.button(buy, "Buy Now"));
		Gui.until(() -> !buy.isDisplayable());
		assertFalse(buy.isCancel);
		assertNotNull(buy.getBuyNowUrl());
	}

	static InitInformationDialog show() throws Exception {
		// The dialog is shown with invokeLater so this thread is not held while it is up; await
		// then returns it once it is displayable.
		javax.swing.SwingUtilities.invokeLater(() -> new InitInformationDialog(null, 12, true).setVisible(true));
		return Gui.await(InitInformationDialog.class, d -> d.isDisplayable());
	}
}
