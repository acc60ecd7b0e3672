/*
 * Shows confirm, error and information boxes through ErrorDialog and blocks the caller until the
 * user closes them. Each call goes through onEventThread, so the box is always built and shown on
 * the Swing event thread.
 */
package com.experitest.utils;

import talberen.ErrorDialog;

import java.util.concurrent.FutureTask;
import java.util.function.Supplier;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Message boxes that may be asked for from any thread; each waits for the user.
 */
public class DialogUtils {

	public static boolean confirm(String message, String title) {
		return onEventThread(() -> ErrorDialog.showConfirm(message, title, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION);
	}

	public static void reportError(String message, String title) {
		onEventThread(() -> {
			new ErrorDialog().showError(message, title);
			return null;
		});
	}

	public static void showMessage(String message, String title) {
		onEventThread(() -> {
			ErrorDialog.showInfo(message, title);
			return null;
		});
	}

	/**
	 * On the event thread the box runs directly, because invokeAndWait throws an Error when called
	 * from that thread. From any other thread, the FutureTask carries the result back. Any
	 * failure, including an interrupt, is rethrown as IllegalStateException.
	 */
	private static <T> T onEventThread(Supplier<T> box) {
		if (SwingUtilities.isEventDispatchThread()) {
			return box.get();
		}
		FutureTask<T> task = new FutureTask<>(box::get);
		try {
			SwingUtilities.invokeAndWait(task);
			return task.get();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
