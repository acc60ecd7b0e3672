/*
 * List model holding every LayoutRelation in enum order plus a set of selected ones, which
 * RelationCellRenderer reads to draw each toggle pressed or not.
 */
package talberen;

import com.experitest.image.layoutTest.LayoutRelation;

import java.util.EnumSet;
import java.util.Iterator;

import javax.swing.AbstractListModel;

class RelationsListModel extends AbstractListModel<LayoutRelation> {

	private static final long serialVersionUID = 6502109761095649555L;

	EnumSet<LayoutRelation> selected = EnumSet.noneOf(LayoutRelation.class);
	private EnumSet<LayoutRelation> model = EnumSet
			.allOf(LayoutRelation.class);
	final LayoutTestPanel owner;

	RelationsListModel(LayoutTestPanel panel) {
		super();
		this.owner = panel;
	}

	@Override
	public LayoutRelation getElementAt(int i) {
		// EnumSet iterates in ordinal order, so row i is the relation with ordinal i; the array is
		// rebuilt on each call.
		return (LayoutRelation) model.toArray()[i];
	}

	@Override
	public int getSize() {
		return model.size();
	}

	public void select(LayoutRelation relation) {
		if (selected.contains(relation))
			selected.remove(relation);
		else
			selected.add(relation);

		// Row index equals the ordinal because the model holds every constant.
		fireContentsChanged(this, relation.ordinal(), relation.ordinal());
	}

	public void setSelected(
			EnumSet<LayoutRelation> selection) {
		this.selected = selection;
		fireContentsChanged(this, 0, model.size());
	}

	/**
	 * Indexes outside the enum's range are ignored.
	 */
	public void check(int i) {
		if ((i >= 0) && (i < LayoutRelation.values().length))
			select(LayoutRelation.values()[i]);
	}

	/**
	 * Joins the names selected in the owner panel's relationsListModel with single spaces: a set
	 * of A and B gives "A B", an empty set gives an empty string.
	 */
	public String getIDArray() {
		StringBuilder stringbuilder = new StringBuilder();
		for (Iterator<LayoutRelation> iterator = owner.relationsListModel.selected.iterator();; stringbuilder
				.append(iterator.next().name())) {
			if (!iterator.hasNext())
				break;

			if (stringbuilder.length() > 0)
				stringbuilder.append(' ');
		}

		return stringbuilder.toString();
	}

}
