package com.experitest.lcmt.form.ui.fields;

import javax.swing.JComponent;

/**
 * The component that edits a form field.
 */
public class FieldComponent {
	private final JComponent field;

	FieldComponent(JComponent field) {
		this.field = field;
	}

	public JComponent getField() {
		return field;
	}
}
