/*
 * Writes a settings file that selects the cloud licence and starts the program through
 * DevicesDialog.main, with nobody logged in. The startup login dialog offers Exit in place of
 * Cancel. After a successful login Cancel returns, and closing the dialog leads to the licence
 * wizard, which shows the server's refusal.
 */
package talberen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import talberen.license.wizard.LicenseWizard;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JEditorPane;

import org.junit.Test;

/**
 * A start with a cloud licence configured and nobody logged in.
 */
public class CloudLoginStartTest {

	@Test
	public void theStartAsksForTheCloudLoginWithExitThenDecidesTheLicence() throws Exception {
		File dir = Files.createTempDirectory("cloudstart").toFile();
		Files.writeString(new File(dir, "settings.properties").toPath(), "CURRENT_LICENSE=CLOUD\n");
		System.setProperty("talberen.data.dir", dir.getPath());
		DevicesDialog.main(new String[0]);
		// The dialog is awaited, because main opens it on its own.
		CloudServerPropertiesDialog dialog = Gui.await(CloudServerPropertiesDialog.class, d -> true);
		assertNull(Gui.button(dialog, "Cancel"));
		assertTrue(Gui.button(dialog, "Exit").isShowing());
		// Logged in, Exit is Cancel again; the stand-in server grants no cloud licence.
		CloudLoginTest.fill(dialog, "tester", "test123");
		Gui.click(Gui.button(dialog, "Login"));
		// The Login click is queued without waiting, so the test polls until Cancel replaces Exit.
		Gui.until(() -> Gui.button(dialog, "Cancel") != null);
		Gui.click(Gui.button(dialog, "Cancel"));
		LicenseWizard wizard = Gui.await(LicenseWizard.class, w -> true);
		// The wizard text names the user and the count of developments from the server's reply.
		assertEquals("Not licensed: The cloud server granted no license to tester for 1 developments.",
				Gui.find(wizard, JEditorPane.class, p -> true).getText());
	}
}
