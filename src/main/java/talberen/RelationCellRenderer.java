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

	public Component createRenderComponent(JList<? extends LayoutRelation> jlist,
			LayoutRelation relation, int i, boolean flag, boolean flag1) {
		// Builds a new button on every call. The pressed state comes from the model's selected
		// set, not from the list's selection flags.
		JToggleButton togglebutton = new JToggleButton();
		// The icon path is the resources folder plus relation.icon().
		togglebutton.setIcon(ActionUtils
				.createImageIcon("/talberen/resources/" + relation.icon()));
		togglebutton.setToolTipText(relation.name());
		togglebutton.setSelected(owner.relationsListModel.selected.contains(relation));
		return togglebutton;
	}

	@Override
	public Component getListCellRendererComponent(JList jlist, Object obj, int i,
			boolean flag, boolean flag1) {
		return createRenderComponent(jlist, (LayoutRelation) obj, i, flag, flag1);
	}

}
