package com.experitest.lcmt.ui.form;

/**
 * The kind of a field and of its value.
 */
public enum FieldValueType {
	TEXT, PASSWORD, CHECKBOX, SINGLE_SELECTION
}
