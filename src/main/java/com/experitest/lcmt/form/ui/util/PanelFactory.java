package com.experitest.lcmt.form.ui.util;

import java.awt.FlowLayout;

import javax.swing.JPanel;

/**
 * Panels laid out the same way across the forms.
 */
public class PanelFactory {
	/**
	 * A row of buttons on the right.
	 */
	public static JPanel createButtonPanel() {
		return new JPanel(new FlowLayout(FlowLayout.RIGHT));
	}
}
