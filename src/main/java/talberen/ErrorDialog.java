/*
 * Thin wrappers over JOptionPane: each builds one modal message, confirm or option box and blocks
 * until it is closed. The box is centred over the application frame from ApplicationController
 * unless a parent is passed in. Methods that ask a question return the JOptionPane answer code or
 * the chosen values.
 */
package talberen;

import talberen.app.controller.ApplicationController;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;

/**
 * Modal message boxes over the main window.
 */
public class ErrorDialog {

	/**
	 * Instance form of showError that uses the application frame as parent.
	 */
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

	/**
	 * Returns the index of the pressed entry in options, or JOptionPane.CLOSED_OPTION when the box
	 * is closed without a choice.
	 */
	public static int showOptions(String message, String title, int optionType, int messageType, javax.swing.Icon icon, Object[] options, Object initialValue) {
		return JOptionPane.showOptionDialog(ApplicationController.getInstance().getFrame(), message, title, optionType, messageType, icon, options, initialValue);
	}

	/**
	 * Returns the JOptionPane code of the button pressed, such as YES_OPTION, or CLOSED_OPTION.
	 */
	public static int showConfirm(String message, String title, int optionType) {
		return JOptionPane.showConfirmDialog(ApplicationController.getInstance().getFrame(), message, title, optionType);
	}

	/**
	 * The given icon replaces the standard information icon.
	 */
	public static void showMessage(String message, String title, Icon icon) {
		JOptionPane.showMessageDialog(ApplicationController.getInstance().getFrame(), message, title, JOptionPane.INFORMATION_MESSAGE, icon);
	}

	/**
	 * Same as showInfo but with the warning icon.
	 */
	public static void showNotice(String message, String title) {
		JOptionPane.showMessageDialog(ApplicationController.getInstance().getFrame(), message, title, JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Asks for one of the options, with a check box under them; returns the option chosen and the
	 * box's state (a Boolean), or null when cancelled.
	 */
	public static Object[] selectOption(String message, String title, Object[] options, String checkboxLabel, boolean checkboxDefault) {
		JComboBox<Object> choice = new JComboBox<>(options);
		JCheckBox box = new JCheckBox(checkboxLabel, checkboxDefault);
		int answer = JOptionPane.showConfirmDialog(ApplicationController.getInstance().getFrame(), new Object[] { message, choice, box }, title,
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
		// Closing the window gives CLOSED_OPTION, which is treated like cancel; the box state is
		// autoboxed into the array's second slot.
		return answer == JOptionPane.OK_OPTION ? new Object[] { choice.getSelectedItem(), box.isSelected() } : null;
	}
}
