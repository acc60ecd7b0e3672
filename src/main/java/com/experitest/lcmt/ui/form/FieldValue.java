package com.experitest.lcmt.ui.form;

/**
 * The value of a field: a text, a check, or a selection (the chosen option's key, and the option
 * itself when the user chose it).
 */
public class FieldValue {
	public final String string;
	public final boolean checked;
	private final SelectionOption option;

	public FieldValue(String string, boolean checked, SelectionOption option) {
		this.string = string;
		this.checked = checked;
		this.option = option;
	}

	public static FieldValue ofText(String text) {
		return new FieldValue(text, false, null);
	}

	public static FieldValue ofChecked(boolean checked) {
		return new FieldValue(null, checked, null);
	}

	public static FieldValue ofSelection(String key) {
		return new FieldValue(key, false, null);
	}

	public Object get(FieldValueType type) {
		switch (type) {
			case SINGLE_SELECTION:
				return option;
			case CHECKBOX:
				return checked;
			default:
				return string;
		}
	}
}
