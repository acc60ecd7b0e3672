/*
 * Builds the main window in initComponents, which must run before the window is shown. The devices
 * dialog's toolbar and table move into a left pane. The canvas goes in a scroll pane as the main
 * panel's view card, beside a script view, with a log view beneath both. The same canvas and main
 * panel are handed to the menu bar, whose zoom and mode items act on them.
 */
package talberen.app.gui;

import com.experitest.talberen.model.Project;
import com.experitest.talberen.model.StudioModel;
import com.experitest.utils.Messages;

import talberen.DevicesDialog;
import talberen.app.menu.ApplicationMenuBar;
import talberen.log.panel.LogView;
import talberen.scriptbuilder.ScriptView;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/**
 * The application's main window: the device pane beside the main panel (the open device's screen,
 * or the script), the event log below them, and the menu bar.
 */
public class MainFrame extends JFrame {

	public void initComponents() {
		DevicesDialog devices = DevicesDialog.getInstance();
		JPanel devicePane = new JPanel(new BorderLayout());
		devicePane.add(devices.devicesToolsbar, BorderLayout.NORTH);
		devicePane.add(devices.devicesTableScroll, BorderLayout.CENTER);
		CanvasPanel canvasPanel = new CanvasPanel();
		MainPanel mainPanel = new MainPanel(new JScrollPane(canvasPanel), new ScriptView());
		setJMenuBar(new ApplicationMenuBar(mainPanel, canvasPanel));
		JSplitPane top = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, devicePane, mainPanel);
		// Gives the device pane 420 pixels of width at first.
		top.setDividerLocation(420);
		JSplitPane content = new JSplitPane(JSplitPane.VERTICAL_SPLIT, top, new LogView());
		// When the window is resized, the upper part takes 70% of the extra height and the log
		// takes 30%.
		content.setResizeWeight(0.7);
		getContentPane().add(content);
		updateApplicationTitle(StudioModel.getInstance().getProject());
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setSize(new Dimension(1100, 750));
		setLocationRelativeTo(null);
	}

	public void updateApplicationTitle(Project project) {
		// The title message is filled with the project's device count, so it needs updating
		// whenever devices change.
		setTitle(Messages.getString("application.title", project.getDevices().size()));
	}
}
