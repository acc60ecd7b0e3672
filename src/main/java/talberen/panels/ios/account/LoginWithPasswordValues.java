/*
 * Form values that restore the login fields from the listener: the Apple ID, the password and the
 * keep-logged-in flag are copied into the owner's current field objects, in that order.
 */
package talberen.panels.ios.account;

import com.experitest.lcmt.ui.form.FieldValue;
import com.experitest.lcmt.ui.form.FormField;

import java.util.LinkedHashMap;

class LoginWithPasswordValues extends LinkedHashMap<FormField, FieldValue> {
    final AccountFormListener listener;

    LoginWithPasswordValues(final AccountFormListener listener) {
        this.listener = listener;
        put(this.listener.owner.appleIdField, FieldValue.ofText(this.listener.appleId));
        put(this.listener.owner.passwordField, FieldValue.ofText(this.listener.pwd));
        put(this.listener.owner.keepLoggedInField, FieldValue.ofChecked(this.listener.keepLoggedIn));
    }
}
