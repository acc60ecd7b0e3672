/*
 * Reloads the agents configuration dialog's state, repacks it to fit the new content and shows it
 * again.
 */
package talberen;

import talberen.actions.ActionUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * 
 * Refresh Button listener
 * 
 */
class RefreshButtonListener implements ActionListener {
	// Dialog panel
	final AgentsConfigDialog panel;

	// CTOR
	RefreshButtonListener(AgentsConfigDialog panel) {
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		ActionUtils.externalActionPerformed("refreshButton", this);

		panel.updateState();
		panel.pack();
		panel.setVisible(true);
	}
}
