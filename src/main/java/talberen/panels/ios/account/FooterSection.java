package talberen.panels.ios.account;

import java.awt.BorderLayout;

import javax.swing.JComponent;

import com.experitest.lcmt.form.model.FormOperation;
import com.experitest.lcmt.form.ui.view.SectionDetails;

/**
 * Bottom section of the owner's container. FormView.view turns these two operations into the
 * button row under the fields.
 */
class FooterSection extends SectionDetails
{
	final AccountPanel _owner;
	
	FooterSection(AccountPanel owner) { _owner = owner; }

	@Override
	public JComponent getContainer() { return _owner.container; }

	@Override
	public Object getPlacement() { return BorderLayout.SOUTH; }

	@Override
	public FormOperation[] getFormOperations()
	{
		return new FormOperation[] {
			new FormOperation(
					_owner.model,
					"Register",
					"Register",
					false
			),
			new FormOperation(
					_owner.model,
					"keep",
					"keep",
					false
			)
		};
	}
}
