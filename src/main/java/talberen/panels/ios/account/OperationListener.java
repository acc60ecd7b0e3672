/*
 * Binds one button to its ButtonState. Each click starts a new OperationWorker, so the operation
 * runs off the event thread, and separate clicks get separate workers.
 */
package talberen.panels.ios.account;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.experitest.lcmt.ui.form.ButtonState;

class OperationListener implements ActionListener
{
    final ButtonState operation;
    final FormView formView;

	OperationListener(FormView formView, ButtonState operation)
	{
        this.formView = formView;
		this.operation = operation;
	}
	
	@Override
	public void actionPerformed(ActionEvent ae)
	{
		new OperationWorker(this, ae).execute();
	}
}
