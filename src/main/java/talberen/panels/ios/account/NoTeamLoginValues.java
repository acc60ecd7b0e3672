/*
 * Form values shown when no team could be listed: the entered Apple ID and password are kept,
 * while the keep-logged-in box is always unchecked, regardless of the listener's flag.
 */
package talberen.panels.ios.account;

import com.experitest.lcmt.ui.form.FieldValue;
import com.experitest.lcmt.ui.form.FormField;

import java.util.LinkedHashMap;

class NoTeamLoginValues extends LinkedHashMap<FormField, FieldValue> {
    final AccountFormListener listener;

    NoTeamLoginValues(final AccountFormListener listener) {
        this.listener = listener;
        put(this.listener.owner.appleIdField, FieldValue.ofText(this.listener.appleId));
        put(this.listener.owner.passwordField, FieldValue.ofText(this.listener.pwd));
        put(this.listener.owner.keepLoggedInField, FieldValue.ofChecked(false));
    }
}
