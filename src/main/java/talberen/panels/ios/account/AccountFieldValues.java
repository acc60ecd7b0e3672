/*
 * Holds the login section's values for a loaded account: the Apple ID, the stored password (or an
 * empty string when there is none) and the keep-logged-in state, in that order.
 */
package talberen.panels.ios.account;

import java.util.LinkedHashMap;

import com.experitest.lcmt.ui.form.FieldValue;
import com.experitest.lcmt.ui.form.FormField;

class AccountFieldValues extends LinkedHashMap<FormField, FieldValue>
{
	final String appleId;
	final boolean keepLogin;
	final AccountLoadWorker _owner;
	
	AccountFieldValues(
			AccountLoadWorker owner,
			String appleId,
			boolean keepLogin
	)
	{
		_owner = owner;
		this.appleId = appleId;
		this.keepLogin = keepLogin;
		
		// The fields are read from the panel through the worker, so AccountLoadWorker must create
		// them before it builds this map.
		put(_owner._owner.appleIdField, FieldValue.ofText(this.appleId));
		put(_owner._owner.passwordField, FieldValue.ofText(_owner.storedPassword == null ? "" : _owner.storedPassword));
		put(_owner._owner.keepLoggedInField, FieldValue.ofChecked(this.keepLogin));
	}
}
