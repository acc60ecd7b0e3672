/*
 * Describes the top section of the panel's container for FormView.view. It is placed at
 * BorderLayout.NORTH with a single Login button that starts disabled.
 */
package talberen.panels.ios.account;

import java.awt.BorderLayout;

import javax.swing.JComponent;

import com.experitest.lcmt.ui.form.ButtonState;
import com.experitest.lcmt.form.ui.view.SectionDetails;

class HeaderSection extends SectionDetails
{
	final DeveloperAccountPanel _owner;
	
	HeaderSection(DeveloperAccountPanel owner) { _owner = owner; }

	@Override
	public JComponent getContainer() { return _owner.container; }

	@Override
	public Object getPlacement() { return BorderLayout.NORTH; }

	/**
	 * A new array is built on every call, so callers never share button states.
	 */
	@Override
	public ButtonState[] getFormOperations()
	{
		return new ButtonState[] {
			new ButtonState(
					_owner.formContext,
					"Login",
					"Login",
					false
					)
		};
	}
}
