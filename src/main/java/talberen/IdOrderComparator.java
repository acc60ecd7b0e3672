/*
 * Orders rows, each a String array, by the value in the column whose name in the source panel's
 * allElementsFields is id; that list must contain id.
 */
package talberen;

import java.util.Arrays;
import java.util.Comparator;

class IdOrderComparator implements Comparator<String[]> {

	final LayoutTestPanel panel;
	final boolean isSelected;
	final ElementSorter source;

	IdOrderComparator(ElementSorter source, LayoutTestPanel panel, boolean isSelected) {
		this.source = source;
		this.panel = panel;
		this.isSelected = isSelected;
	}

	public int compareIds(String[] a, String[] b) {
		int idColumn = Arrays.asList(this.source.panel.allElementsFields).indexOf("id");
		if (a[idColumn].equals(b[idColumn]))
			return 0;

		// When isSelected, ids listed in source.order sort after unlisted ones and follow their
		// position in that list, so order [x, y] ranks z, x, y; otherwise plain string order
		// applies.
		if (isSelected) {
			if (this.source.order.contains(a[idColumn])) {
				if (this.source.order.contains(b[idColumn]))
					return this.source.order.indexOf(a[idColumn])
							- this.source.order.indexOf(b[idColumn]);

				return 1;
			}

			if (this.source.order.contains(b[idColumn])) {
				return -1;
			}
			return a[idColumn].compareTo(b[idColumn]);
		}
		return a[idColumn].compareTo(b[idColumn]);
	}

	@Override
	public int compare(String[] a, String[] b) {
		return compareIds(a, b);
	}

}
