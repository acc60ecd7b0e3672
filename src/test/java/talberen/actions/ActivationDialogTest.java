/*
 * Builds the activation dialog without showing it and drives its fields and buttons from the test
 * thread through the Gui helpers. After each change it checks whether Activate is enabled, and at
 * the end it checks the flags the closing button leaves.
 */
package talberen.actions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JButton;

import org.junit.Test;

import talberen.Gui;

public class ActivationDialogTest {

	/**
	 * Activate is enabled only for a valid email, a valid phone and at least one platform.
	 */
	@Test
	public void activateNeedsEmailPhoneAndAPlatform() throws Exception {
		ActivationDialog dialog = new ActivationDialog(null, true);
		JButton activate = Gui.button(dialog, "Activate");
		Gui.type(dialog, "emailTextField", "qa@example.com");
		Gui.type(dialog, "phoneTextField", "+49-12345678");
		assertFalse(activate.isEnabled());
		Gui.button(dialog, "iOS").doClick();
		assertTrue(activate.isEnabled());
		// Each invalid value replaces one field, and the saved valid value is then restored, so
		// every case is checked alone, starting from an enabled button.
		String[][] invalid = { { "emailTextField", "qa@example" }, { "emailTextField", "example.com" }, { "phoneTextField", "1234 5678" },
				{ "phoneTextField", "1234567" } };
		for (String[] entry : invalid) {
			String valid = entry[0].startsWith("email") ? dialog.getEmail() : dialog.getPhone();
			Gui.type(dialog, entry[0], entry[1]);
			assertFalse(entry[1], activate.isEnabled());
			Gui.type(dialog, entry[0], valid);
			assertTrue(activate.isEnabled());
		}
		// Unticking iOS leaves no platform. Android is then ticked, which enables Activate again.
		Gui.button(dialog, "iOS").doClick();
		assertFalse(activate.isEnabled());
		Gui.button(dialog, "Android").doClick();
		activate.doClick();
		assertTrue(dialog.isApproved && !dialog.isCancel);
		assertFalse(dialog.isDisplayable());
	}

	/**
	 * Cancel closes the form as cancelled.
	 */
	@Test
	public void cancelCancels() {
		ActivationDialog dialog = new ActivationDialog(null, true);
		// Cleared first, so the check shows that Cancel sets it, not the constructor.
		dialog.isCancel = false;
		Gui.<JButton>button(dialog, "Cancel").doClick();
		assertTrue(dialog.isCancel);
		assertFalse(dialog.isApproved || dialog.isDisplayable());
	}
}
