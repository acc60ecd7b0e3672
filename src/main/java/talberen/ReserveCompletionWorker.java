/*
 * Sends SUCCESS to the reserve command's port from a background thread after ReserveDeviceListener
 * has seen the device open, reading owner and command through that listener.
 */
package talberen;

import javax.swing.SwingWorker;

class ReserveCompletionWorker extends SwingWorker<Void, Void> {
	final ReserveDeviceListener listener;

	ReserveCompletionWorker(ReserveDeviceListener listener) {
		this.listener = listener;
	}

	@Override
	protected Void doInBackground() {
		UriSchemaHandler.mLog.info("uri schema command: " + listener.command.commandType + " completed successfuly");

		listener.owner.sendResponse(listener.command.getPort(), ResponseStatus.SUCCESS);
		return null;
	}
}
