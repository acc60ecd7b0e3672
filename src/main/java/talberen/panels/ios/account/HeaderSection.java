package talberen.panels.ios.account;

import java.awt.BorderLayout;

import javax.swing.JComponent;

import com.experitest.lcmt.form.model.FormOperation;
import com.experitest.lcmt.form.ui.view.SectionDetails;

/**
 * Top section of the owner's container. Its single Login operation becomes the only button
 * FormView.view adds.
 */
class HeaderSection extends SectionDetails
{
	final AccountPanel _owner;
	
	HeaderSection(AccountPanel owner) { _owner = owner; }

	@Override
	public JComponent getContainer() { return _owner.container; }

	@Override
	public Object getPlacement() { return BorderLayout.NORTH; }

	@Override
	public FormOperation[] getFormOperations()
	{
		return new FormOperation[] {
			new FormOperation(
					_owner.model,
					"Login",
					"Login",
					false
					)
		};
	}
}
