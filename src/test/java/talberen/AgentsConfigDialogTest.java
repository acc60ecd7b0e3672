/*
 * Opens the agents configuration dialog in a temp data directory and checks its unlicensed state:
 * a note label, ten slots labelled Disabled and a disabled spinner. press() finds a button by its
 * localized tooltip and calls its listeners directly with a null event, which bypasses the
 * button's enabled state. disabledSlots() counts Disabled labels at any depth.
 */
package talberen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.experitest.image.agent.AgentManager;
import com.experitest.utils.Messages;

import talberen.app.controller.ApplicationController;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionListener;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JSpinner;

import org.junit.Test;

/**
 * The agents dialog without a licence: every slot disabled; its controls still drive the agent.
 */
public class AgentsConfigDialogTest {

	static void press(Container dialog, String tooltipKey) {
		String tip = Messages.getString(tooltipKey);
		for (ActionListener l : Gui.find(dialog, JButton.class, b -> tip.equals(b.getToolTipText())).getActionListeners()) {
			l.actionPerformed(null);
		}
	}

	static int disabledSlots(Container c) {
		int n = 0;
		for (Component child : c.getComponents()) {
			// Both lines run for every child, so a matching label counts once and any container,
			// JLabel included, adds the count of its own children.
			n += child instanceof JLabel && "Disabled".equals(((JLabel) child).getText()) ? 1 : 0;
			n += child instanceof Container ? disabledSlots((Container) child) : 0;
		}
		return n;
	}

	@Test
	public void unlicensedSlotsAreDisabledAndTheControlsDriveTheAgent() throws Exception {
		System.setProperty("talberen.data.dir", Files.createTempDirectory("agents").toString());
		AgentsConfigDialog dialog = new AgentsConfigDialog(null, false);
		assertNotNull(Gui.find(dialog, JLabel.class, l -> l.getText().contains(Messages.getString("agentsConfiguration.Note.text1"))));
		assertEquals(10, disabledSlots(dialog));
		JSpinner spinner = Gui.find(dialog, JSpinner.class, s -> true);
		assertFalse(spinner.isEnabled());

		// The spinner is disabled, yet setting its value still reaches the agent manager.
		spinner.setValue(3);
		assertEquals(Integer.valueOf(3), AgentManager.getInstance().getConfiguredValue());
		// Play starts the agent and Stop ends it, both fired through their tooltips.
		press(dialog, "agentsConfiguration.PlayButton.tooltip");
		assertTrue(AgentManager.getInstance().isRunning());
		press(dialog, "agentsConfiguration.StopButton.tooltip");
		assertFalse(AgentManager.getInstance().isRunning());

		// OK disposes the dialog and leaves the main frame hidden.
		Gui.button(dialog, "OK").doClick();
		assertFalse(dialog.isDisplayable());
		assertFalse(ApplicationController.getInstance().getFrame().isVisible());
	}
}
