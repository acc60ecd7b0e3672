package com.experitest.image.layoutTest;

/**
 * The type of a rule's relations column: the names of its LayoutRelations, space-separated.
 */
public final class LayoutRelations {
	private LayoutRelations() {
	}
}
