package com.experitest.image.layoutTest;

/**
 * How the elements of a layout rule stand to each other on the screen, each following one in the
 * rule's order.
 */
public enum LayoutRelation {
	LEFT_OF, RIGHT_OF, ABOVE, BELOW, INSIDE, OVERLAPS;

	/**
	 * The name of its image in the application's resources.
	 */
	public String icon() {
		return "relation_" + name().toLowerCase();
	}
}
