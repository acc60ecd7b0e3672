/*
 * Pushes a row spinner's value into AgentManager's configured value, then has the dialog refresh
 * every row.
 */
package talberen;

import com.experitest.image.agent.AgentManager;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SpinnerChangeListener implements ChangeListener {
	final AgentRowUI agentRow;
	final AgentsConfigDialog dialog;

	SpinnerChangeListener(AgentsConfigDialog dialog, AgentRowUI agentRow) {
		this.dialog = dialog;
		this.agentRow = agentRow;
	}

	public void stateChanged(ChangeEvent evt) {
		// Parsed through toString, so a spinner value whose text is not an integer throws
		// NumberFormatException.
		Integer value = Integer.valueOf(agentRow.spinner.getValue().toString());
		AgentManager.getInstance().setConfiguredValue(value);

		dialog.updateState();
	}

}
