/*
 * Form values after logout or removal: the owner's ID field keeps the listener's Apple ID, the
 * password field is emptied, and the keep box reflects the listener's keepLoggedIn flag.
 */
package talberen.panels.ios.account;

import com.experitest.lcmt.ui.form.FieldValue;
import com.experitest.lcmt.ui.form.FormField;

import java.util.LinkedHashMap;

class LoginClearedValues extends LinkedHashMap<FormField, FieldValue> {
    final AccountFormListener listener;

    LoginClearedValues(final AccountFormListener listener) {
        this.listener = listener;
        put(listener.owner.appleIdField, FieldValue.ofText(listener.appleId));
        put(listener.owner.passwordField, FieldValue.ofText(""));
        put(this.listener.owner.keepLoggedInField, FieldValue.ofChecked(this.listener.keepLoggedIn));
    }
}
