/*
 * Describes the bottom section of the panel's container for FormView.view. It is placed at
 * BorderLayout.SOUTH and starts with Register and Remove buttons, both disabled.
 */
package talberen.panels.ios.account;

import java.awt.BorderLayout;

import javax.swing.JComponent;

import com.experitest.lcmt.ui.form.ButtonState;
import com.experitest.lcmt.form.ui.view.SectionDetails;

class FooterSection extends SectionDetails
{
	final DeveloperAccountPanel _owner;
	
	FooterSection(DeveloperAccountPanel owner) { _owner = owner; }

	@Override
	public JComponent getContainer() { return _owner.container; }

	@Override
	public Object getPlacement() { return BorderLayout.SOUTH; }

	/**
	 * A new array is built on every call; FormView.view calls this twice when the array is
	 * non-empty.
	 */
	@Override
	public ButtonState[] getFormOperations()
	{
		return new ButtonState[] {
			new ButtonState(
					_owner.formContext,
					"Register",
					"Register",
					false
			),
			new ButtonState(
					_owner.formContext,
					"Remove",
					"Remove",
					false
			)
		};
	}
}
