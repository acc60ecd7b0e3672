package talberen;

import java.util.List;

/**
 * Orders element rows by id for a rule: with isSelected, the rule's elements (order) come last, in
 * the rule's order.
 */
class ElementSorter {
	final LayoutTestPanel panel;
	final List<String> order;

	ElementSorter(LayoutTestPanel panel, List<String> order) {
		this.panel = panel;
		this.order = order;
	}

	List<String[]> sort(List<String[]> rows, boolean isSelected) {
		rows.sort(new IdOrderComparator(this, panel, isSelected));
		return rows;
	}
}
