/*
 * Brings the application's main frame to the front after a 2000 ms wait, on its own thread so
 * callers are not held up.
 */
package talberen.scriptbuilder;

import com.experitest.utils.ThreadUtils;

import talberen.app.controller.ApplicationController;

class FrontWindowRaiser extends Thread {

	final ScriptExecutor owner;

	FrontWindowRaiser(ScriptExecutor owner) {
		this.owner = owner;
	}

	public void run() {
		ThreadUtils.sleep(2000);
		ApplicationController.getInstance().getFrame().toFront();
	}
}
