package talberen.panels.ios.account;

import java.util.LinkedHashMap;

import com.experitest.lcmt.ui.form.FieldValue;
import com.experitest.lcmt.ui.form.FormField;

class TeamFieldDefaults extends LinkedHashMap<FormField, FieldValue>
{
	final DeveloperAccountPanel _owner;
	
	TeamFieldDefaults(DeveloperAccountPanel owner)
	{
		_owner = owner;
		
		// The team field is read at construction, so teamsField must already be assigned. Its value
		// is left null.
		put(_owner.teamsField, null);
	}
}
