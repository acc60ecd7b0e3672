package com.experitest.lcmt.ui.form;

import java.util.List;

/**
 * A field of a form: its label (fieldName), its key, its kind, whether it can be edited, and for a
 * check box its text, for a selection its prompt and options. Edits go to its listener.
 */
public class FormField {
	public final FormListener listener;
	public final String fieldName;
	public final String key;
	public final FieldValueType fieldType;
	public final boolean enabled;
	/** The check box's text, or the selection's prompt. */
	public final String text;
	public final List<SelectionOption> options;

	private FormField(FormListener listener, String fieldName, String key, FieldValueType fieldType, boolean enabled, String text,
			List<SelectionOption> options) {
		this.listener = listener;
		this.fieldName = fieldName;
		this.key = key;
		this.fieldType = fieldType;
		this.enabled = enabled;
		this.text = text;
		this.options = options;
	}

	/**
	 * A text field. The boolean and string arguments before the last are not used by these forms.
	 */
	public static FormField create(FormListener listener, String label, String key, boolean required, String hint, String format,
			String tooltip, String defaultText, boolean enabled) {
		return new FormField(listener, label, key, FieldValueType.TEXT, enabled, null, null);
	}

	/**
	 * A text field whose text is hidden, as a password's.
	 */
	public static FormField create(FormListener listener, String label, String key, boolean required, String hint, String format,
			String tooltip, String defaultText, FieldSize size, boolean enabled) {
		return new FormField(listener, label, key, FieldValueType.PASSWORD, enabled, null, null);
	}

	/**
	 * A check box with its text.
	 */
	public static FormField create(FormListener listener, String key, String label, String text, boolean required, boolean enabled) {
		return new FormField(listener, label, key, FieldValueType.CHECKBOX, enabled, text, null);
	}

	/**
	 * A choice of one of the options, showing the prompt while none is chosen.
	 */
	public static FormField create(FormListener listener, String label, String key, boolean required, String prompt, boolean editable,
			List<SelectionOption> options, Object defaultValue, boolean enabled) {
		return new FormField(listener, label, key, FieldValueType.SINGLE_SELECTION, enabled, prompt, options);
	}
}
