package com.experitest.lcmt.ui.form;

/**
 * A form's button: its key, its title and whether it can be pressed. A press hands the key to the
 * form's listener.
 */
public class ButtonState {
	public final String key;
	public final String title;
	public final boolean enabled;
	private final FormListener listener;

	public ButtonState(FormListener listener, String key, String title, boolean enabled) {
		this.listener = listener;
		this.key = key;
		this.title = title;
		this.enabled = enabled;
	}

	public void perform(Object source) {
		listener.operationPerformed(key, source);
	}
}
