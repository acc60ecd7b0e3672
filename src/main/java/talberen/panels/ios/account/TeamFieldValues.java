/*
 * Selects the given team id in the registration team selector, reading the field from the panel
 * through the load worker, so teamsField must be assigned first.
 */
package talberen.panels.ios.account;

import java.util.LinkedHashMap;

import com.experitest.lcmt.ui.form.FieldValue;
import com.experitest.lcmt.ui.form.FormField;

class TeamFieldValues extends LinkedHashMap<FormField, FieldValue>
{
	final String teamId;
	final AccountLoadWorker _owner;
	
	TeamFieldValues(AccountLoadWorker owner, String teamId)
	{
		_owner = owner;
		this.teamId = teamId;
		
		put(_owner._owner.teamsField, FieldValue.ofSelection(this.teamId));
	}
}
