package talberen;

import talberen.app.controller.ApplicationController;

import java.awt.Component;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;

/**
 * Modal message boxes over the main window.
 */
public class ErrorDialog {

	public void showError(String message, String title) {
		showError(message, title, ApplicationController.getInstance().getFrame());
	}

	public static void showError(String message, String title, Component parent) {
		JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
	}

	public static void showInfo(String message, String title) {
		JOptionPane.showMessageDialog(ApplicationController.getInstance().getFrame(), message, title, JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * The message is HTML; its links open in the browser.
	 */
	public static void showHtmlError(String html, String title) {
		JEditorPane pane = SwingFactory.createHtmlPane();
		pane.setText(html);
		JOptionPane.showMessageDialog(ApplicationController.getInstance().getFrame(), pane, title, JOptionPane.ERROR_MESSAGE);
	}

	public static int showOptions(String message, String title, int optionType, int messageType, javax.swing.Icon icon, Object[] options, Object initialValue) {
		return JOptionPane.showOptionDialog(ApplicationController.getInstance().getFrame(), message, title, optionType, messageType, icon, options, initialValue);
	}

	public static int showConfirm(String message, String title, int optionType) {
		return JOptionPane.showConfirmDialog(ApplicationController.getInstance().getFrame(), message, title, optionType);
	}
}
