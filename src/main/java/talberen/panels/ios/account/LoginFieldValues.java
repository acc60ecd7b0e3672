package talberen.panels.ios.account;

import java.util.LinkedHashMap;

import com.experitest.lcmt.form.model.FieldValue;
import com.experitest.lcmt.form.model.FormField;

/**
 * Blank login form. Insertion order sets row order in FormView: Apple Id, password, then the
 * keep-login box.
 */
class LoginFieldValues extends LinkedHashMap<FormField, FieldValue>
{
	final AccountPanel _owner;
	
	LoginFieldValues(AccountPanel owner)
	{
		_owner = owner;
		
		put(_owner.appleIdField, FieldValue.ofText(""));
		put(_owner.passwordField, FieldValue.ofText(""));
		put(_owner.keepLoginField, FieldValue.ofBoolean(false));
	}
}
