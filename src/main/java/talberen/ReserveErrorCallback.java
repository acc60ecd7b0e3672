/*
 * Turns a failed reservation into exactly one response on the command's port.
 */
package talberen;

import talberen.devices.ErrorHandler;

class ReserveErrorCallback implements ErrorHandler {
	final UriSchemaHandler owner;
	final ReserveCommand command;

	ReserveErrorCallback(UriSchemaHandler owner, ReserveCommand command) {
		this.owner = owner;
		this.command = command;				
	}

	@Override
	public void onError(Exception e) {
		// A null exception, or one that ResponseStatus.find maps to no status, gets
		// ERR_OPERATION_FAILED; otherwise the found status is sent.
		if(e == null){
			owner.sendResponse(command.getPort(), ResponseStatus.ERR_OPERATION_FAILED);
			return;
		}
		ResponseStatus detectStatus = ResponseStatus.find(e);
		if(detectStatus == null) {
			owner.sendResponse(command.getPort(), ResponseStatus.ERR_OPERATION_FAILED);
		}else {
			owner.sendResponse(command.getPort(), detectStatus);
		}
	}
}
