/*
 * Opens the application's main frame once, on the event thread and in a new temporary data folder,
 * and then drives its menu bar as a user would. The item helper searches every top-level menu
 * depth first for an item by its visible text. The click helper presses that item on the event
 * thread and waits for its action to finish. All tests share the one frame and menu bar, so the
 * zoom, view mode and log level left by one test are what the next one starts with.
 */
package talberen.app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.experitest.logs.LogFiles;
import com.experitest.talberen.model.StudioModel;

import talberen.AgentsConfigDialog;
import talberen.Gui;
import talberen.app.controller.ApplicationController;
import talberen.app.gui.CanvasPanel;
import talberen.app.gui.MainFrame;
import talberen.license.wizard.LicenseWizard;
import talberen.log.panel.LogView;
import talberen.panels.DeviceTable;

import java.awt.Component;
import java.awt.Window;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The main window, built as the start builds it once past the licence check, and its menu items.
 */
public class MainWindowTest {
	static MainFrame frame;
	static ApplicationMenuBar bar;

	@BeforeClass
	public static void openWindow() throws Exception {
		// The data folder property is set before the controller is first asked for the frame, so
		// anything the application writes during these tests goes under the new temporary folder.
		System.setProperty("talberen.data.dir", Files.createTempDirectory("main").toString());
		// Building and showing the frame inside invokeAndWait creates the Swing components on the
		// event thread, and they are complete before any test reads them.
		SwingUtilities.invokeAndWait(() -> {
			frame = ApplicationController.getInstance().getFrame();
			frame.initComponents();
			frame.setVisible(true);
		});
		bar = (ApplicationMenuBar) frame.getJMenuBar();
	}

	/**
	 * Menus are tried in bar order and the first match wins. A missing item fails with an
	 * AssertionError naming the text, rather than returning null.
	 */
	static JMenuItem item(String text) {
		for (int m = 0; m < bar.getMenuCount(); m++) {
			JMenuItem found = find(bar.getMenu(m), text);
			if (found != null) {
				return found;
			}
		}
		throw new AssertionError("No menu item " + text);
	}

	/**
	 * A plain item can only match itself. A JMenu is matched on its own text first and then
	 * searched through its submenu components, and separators and other non-item components are
	 * skipped.
	 */
	static JMenuItem find(JMenuItem menu, String text) {
		if (text.equals(menu.getText())) {
			return menu;
		}
		for (Component c : menu instanceof javax.swing.JMenu ? ((javax.swing.JMenu) menu).getMenuComponents() : new Component[0]) {
			JMenuItem found = c instanceof JMenuItem ? find((JMenuItem) c, text) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static void click(String text) throws Exception {
		SwingUtilities.invokeAndWait(() -> item(text).doClick());
	}

	@Test
	public void windowHoldsDevicePaneLogAndCanvas() throws Exception {
		assertNotNull(Gui.find(frame, DeviceTable.class, t -> true));
		assertNotNull(Gui.find(frame, LogView.class, v -> true));
		assertSame(bar.canvasPanel, Gui.find(frame, CanvasPanel.class, c -> true));
		assertTrue(frame.getTitle().contains("0 devices"));
		for (String text : new String[] { "Android Device", "iOS Device", "iOS Simulator" }) {
			item(text);
		}
		// The popup that Add Device shows is awaited until its iOS Simulator item is actually
		// showing on screen, not merely created.
		SwingUtilities.invokeAndWait(() -> Gui.button(frame, "Add Device").doClick());
		Gui.await(JMenuItem.class, i -> "iOS Simulator".equals(i.getText()) && i.isShowing());
	}

	@Test
	public void zoomAndViews() throws Exception {
		click("Zoom 2x");
		assertSame(bar.okIcon, bar.zoom2Menu.getIcon());
		assertEquals(null, bar.zoom1Menu.getIcon());
		click("Script Mode");
		// The check reads the canvas's grandparent, the container that Script Mode is expected to
		// hide.
		assertTrue(!bar.canvasPanel.getParent().getParent().isVisible());
		click("View Mode");
		assertTrue(bar.canvasPanel.isShowing());
	}

	@Test
	public void toolsItems() throws Exception {
		JMenuItem launch = item("Launch Report");
		click("Launch Report");
		assertTrue(StudioModel.getInstance().isLaunchReport());
		assertSame(bar.okIcon, launch.getIcon());
		click("DEBUG");
		assertEquals(Level.DEBUG, Logger.getRootLogger().getLevel());
		// invokeLater is used because this item may open a modal message box, which would keep
		// invokeAndWait blocked until the box is closed.
		SwingUtilities.invokeLater(() -> item("Logs Folder").doClick());
		Gui.until(() -> LogFiles.getFolder().isDirectory());
		// where no program here opens folders, the failure is shown
		for (Window window : Window.getWindows()) {
			// Any Logs Folder dialog is disposed so it does not stay open over the frame that
			// later tests share.
			if (window instanceof JDialog && "Logs Folder".equals(((JDialog) window).getTitle())) {
				SwingUtilities.invokeAndWait(window::dispose);
			}
		}
	}

	@Test
	public void dialogItems() throws Exception {
		// Each dialog item is pressed with invokeLater for the same modal reason, then its window
		// is found with Gui.await and closed.
		SwingUtilities.invokeLater(() -> item("About").doClick());
		JDialog about = Gui.await(JDialog.class, d -> Gui.find(d, JLabel.class, l -> l.getText() != null && l.getText().contains("version 1.0")) != null);
		SwingUtilities.invokeAndWait(about::dispose);
		SwingUtilities.invokeLater(() -> item("Agents...").doClick());
		SwingUtilities.invokeAndWait(Gui.await(AgentsConfigDialog.class, d -> true)::dispose);
		SwingUtilities.invokeLater(() -> item("License Information").doClick());
		LicenseWizard wizard = Gui.await(LicenseWizard.class, w -> true);
		// The wizard is hidden rather than disposed, as the hide helper in LicenseWizardTest also
		// does.
		SwingUtilities.invokeAndWait(() -> wizard.setVisible(false));
	}
}
