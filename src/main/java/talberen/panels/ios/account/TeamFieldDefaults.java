package talberen.panels.ios.account;

import java.util.LinkedHashMap;

import com.experitest.lcmt.form.model.FieldValue;
import com.experitest.lcmt.form.model.FormField;

class TeamFieldDefaults extends LinkedHashMap<FormField, FieldValue>
{
	final AccountPanel _owner;
	
	TeamFieldDefaults(AccountPanel owner)
	{
		_owner = owner;
		
		// The team field is read at construction, so teamField must already be assigned. Its value
		// is left null.
		put(_owner.teamField, null);
	}
}
