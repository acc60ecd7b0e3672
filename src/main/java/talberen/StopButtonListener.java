/*
 * Stops the agent through the AgentController singleton, then refreshes the agents configuration
 * dialog so its controls match the new agent state.
 */
package talberen;

import com.experitest.image.agent.AgentController;
import talberen.actions.ActionUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * 
 * Stop button Listener
 * 
 */
class StopButtonListener implements ActionListener {
	// Dialog panel
	final AgentsConfigDialog panel;

	// CTOR
	StopButtonListener(AgentsConfigDialog panel) {
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		ActionUtils.externalActionPerformed("stopButton", this);

		AgentController.getInstance().stopAgent();
		panel.updateState();
	}
}
