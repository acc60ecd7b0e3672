/*
 * Gives the three login fields blank values: an empty Apple ID and password and an unchecked box.
 * The fields are read from the panel when the map is built, so they must already be assigned.
 */
package talberen.panels.ios.account;

import java.util.LinkedHashMap;

import com.experitest.lcmt.ui.form.FieldValue;
import com.experitest.lcmt.ui.form.FormField;

class LoginFieldValues extends LinkedHashMap<FormField, FieldValue>
{
	final DeveloperAccountPanel _owner;
	
	LoginFieldValues(DeveloperAccountPanel owner)
	{
		_owner = owner;
		
		put(_owner.appleIdField, FieldValue.ofText(""));
		put(_owner.passwordField, FieldValue.ofText(""));
		put(_owner.keepLoggedInField, FieldValue.ofChecked(false));
	}
}
