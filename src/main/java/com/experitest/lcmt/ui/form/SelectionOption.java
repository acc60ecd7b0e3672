package com.experitest.lcmt.ui.form;

/**
 * One choice of a selection field: its key, the value it stands for and the label shown.
 */
public class SelectionOption {
	public final String key;
	private final Object value;
	private final String label;

	/**
	 * The last argument is not used by these forms.
	 */
	public SelectionOption(String key, Object value, String label, Object icon) {
		this.key = key;
		this.value = value;
		this.label = label;
	}

	public Object getValue() {
		return value;
	}

	@Override
	public String toString() {
		return label;
	}
}
