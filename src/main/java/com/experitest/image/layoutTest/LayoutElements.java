package com.experitest.image.layoutTest;

/**
 * The type of a rule's elements column: the ids of the elements, space-separated.
 */
public final class LayoutElements {
	private LayoutElements() {
	}
}
