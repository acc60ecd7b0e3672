package talberen.app.widget.infra;

import javax.swing.JButton;

/**
 * A flat tool-bar button: no fill, with a border only while the pointer is over it.
 */
public class ProfileButton extends JButton {
	private static final long serialVersionUID = 1L;

	public ProfileButton() {
		setFocusable(false);
		setRolloverEnabled(true);
		setContentAreaFilled(false);
		setBorderPainted(false);
		getModel().addChangeListener(e -> setBorderPainted(getModel().isRollover()));
	}
}
