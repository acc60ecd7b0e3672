package com.experitest.lcmt.form.ui.view;

import javax.swing.JPanel;

/**
 * The panel a form is drawn on.
 */
public class FormPanel extends JPanel {
	public FormPanel() {
		setOpaque(false);
	}
}
