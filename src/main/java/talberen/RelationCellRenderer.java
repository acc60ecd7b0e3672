/*
 * Draws each LayoutRelation in a list as a new toggle button with the relation's icon from the
 * resources folder and its name as tooltip.
 */
package talberen;

import com.experitest.image.layoutTest.LayoutRelation;

import talberen.actions.ActionUtils;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.JToggleButton;
import javax.swing.ListCellRenderer;

class RelationCellRenderer implements ListCellRenderer {

	final LayoutTestPanel owner;

	RelationCellRenderer(LayoutTestPanel panel) {
		owner = panel;
	}

	/**
	 * The list's own selection and focus flags are ignored; the pressed state comes only from the
	 * owner's relationsListModel.selected, so a call to RelationsListModel.select, which fires a
	 * change, redraws the toggle.
	 */
	public Component createRenderComponent(JList<? extends LayoutRelation> list,
			LayoutRelation relation, int index, boolean isSelected, boolean cellHasFocus) {
		JToggleButton button = new JToggleButton();
		button.setIcon(ActionUtils
				.createImageIcon("/talberen/resources/" + relation.icon()));
		button.setToolTipText(relation.name());
		button.setSelected(owner.relationsListModel.selected.contains(relation));
		return button;
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus) {
		return createRenderComponent(list, (LayoutRelation) value, index, isSelected, cellHasFocus);
	}

}
