package talberen.app.gui;

import javax.swing.JFrame;

/**
 * The application's main window.
 */
public class MainFrame extends JFrame {
}
