package talberen.app.selection;

/**
 * Told when the user's selection changes.
 */
public interface SelectionListener {
	void onSelectionChanged();
}
