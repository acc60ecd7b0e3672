package talberen.panels.ios.account;

import java.awt.event.ActionEvent;

import javax.swing.SwingWorker;

class OperationWorker extends SwingWorker<Object, Object>
{
	final OperationListener listener;
	final ActionEvent event;
	
	OperationWorker(OperationListener listener, ActionEvent event)
	{
		this.listener = listener;
		this.event = event;
	}
	
	@Override
	protected Object doInBackground()
	{
		// Runs on a background thread with the clicked button as source. Nothing happens on
		// completion.
		listener.operation.perform(event.getSource());
		
		return null;
	}
}
