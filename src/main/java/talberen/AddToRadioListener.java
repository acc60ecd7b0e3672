package talberen;

import talberen.actions.ActionUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddToRadioListener implements ActionListener {

	final SelectionPanel this$0;

	/**
	 * Listener for the addToExistingRadio control of the owning SelectionPanel.
	 */
	AddToRadioListener(SelectionPanel selectionpanel) {
		this$0 = selectionpanel;
	}

	@Override
	public void actionPerformed(ActionEvent actionevent) {
		ActionUtils.externalActionPerformed("addToExistingRadio", this);
		// Runs after the named action call, so the panel's selection is refreshed last.
		this$0.updateSelection();
	}
}
