package talberen;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class NameKeyListener extends KeyAdapter {

	final AddSimulatorDialog this$0;

	NameKeyListener(AddSimulatorDialog adddevicedialog) {
		super();
		this$0 = adddevicedialog;
	}

	@Override
	public void keyReleased(KeyEvent keyevent) {
		// Rechecks the OK button on every key release against the current text.
		this$0.enableDisableOkButton(this$0.nameTextField.getText());
	}
}
