package com.experitest.lcmt.ui.form;

/**
 * The size asked for a text field; the forms here give every field the same size.
 */
public enum FieldSize {
	EXTRA_LARGE
}
