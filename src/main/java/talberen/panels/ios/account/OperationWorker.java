/*
 * Runs one button's operation in the background. When it finishes, any failure is logged and shown
 * in an error dialog titled with the panel's title, on the event thread. A successful run gives no
 * feedback here.
 */
package talberen.panels.ios.account;

import com.experitest.utils.DialogUtils;

import java.awt.event.ActionEvent;
import java.util.concurrent.ExecutionException;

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
		// Runs on a background thread with the clicked button as source. A failure is reported on
		// completion.
		listener.operation.perform(event.getSource());
		
		return null;
	}

	@Override
	protected void done()
	{
		try {
			get();
		} catch (ExecutionException e) {
			// The operation title appears in both messages; a failing Logout, for example, is
			// logged as "Failed to Logout" and shown as "Logout failed: " plus the cause's
			// message.
			DeveloperAccountPanel._log.error("Failed to " + listener.operation.title, e.getCause());
			DialogUtils.reportError(listener.operation.title + " failed: " + e.getCause().getMessage(), listener.formView._owner.getTitle());
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
