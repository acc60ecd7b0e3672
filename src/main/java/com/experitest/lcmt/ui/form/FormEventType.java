package com.experitest.lcmt.ui.form;

/**
 * A field edit: a value given (COMPLETE) or a text emptied (REMOVE).
 */
public enum FormEventType {
	COMPLETE, REMOVE
}
