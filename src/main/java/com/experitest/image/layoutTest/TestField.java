package com.experitest.image.layoutTest;

/**
 * The fields of a layout rule, in the order of its columns.
 */
public enum TestField {
	ID, NAME, ELEMENTS, RELATIONS
}
