package com.experitest.lcmt.ui.form;

/**
 * Hears a form: each edit of a field, and each press of a button (by the button's key).
 */
public interface FormListener {
	FormResult valueChanged(FormEventType event, FormField field, FieldValue value, Object source);

	/**
	 * Called off the event thread. A form that has no buttons need not hear presses.
	 */
	default void operationPerformed(String command, Object data) {
	}
}
