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

	/**
	 * With isSelected, ids in order sort after all others and among themselves by list position.
	 * For example, with order [b, a], b comes before a. Other ids compare as strings.
	 */
	public int compareIds(String str[], String str1[]) {
		int i = Arrays.asList(this.source.this$0.allElementsFields).indexOf("id");
		if (str[i].equals(str1[i]))
			return 0;

		if (isSelected) {
			if (this.source.order.contains(str[i])) {
				if (this.source.order.contains(str1[i]))
					return this.source.order.indexOf(str[i])
							- this.source.order.indexOf(str1[i]);

				return 1;
			}

			if (this.source.order.contains(str1[i])) {
				return -1;
			}
			return str[i].compareTo(str1[i]);
		}
		return str[i].compareTo(str1[i]);
	}

	@Override
	public int compare(String[] obj, String[] obj1) {
		return compareIds((String[]) obj, (String[]) obj1);
	}

}
