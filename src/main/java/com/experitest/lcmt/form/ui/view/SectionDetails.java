package com.experitest.lcmt.form.ui.view;

import com.experitest.lcmt.ui.form.ButtonState;

import javax.swing.JComponent;

/**
 * Where a form's section goes (the container and the layout constraint) and its buttons.
 */
public abstract class SectionDetails {
	public abstract JComponent getContainer();

	public abstract Object getPlacement();

	public abstract ButtonState[] getFormOperations();
}
