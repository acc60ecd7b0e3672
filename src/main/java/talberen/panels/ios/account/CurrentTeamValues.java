/*
 * Maps the owner's team field to a selection of the listener's teamId, read once at construction,
 * for pushing into the registration form.
 */
package talberen.panels.ios.account;

import com.experitest.lcmt.ui.form.FieldValue;
import com.experitest.lcmt.ui.form.FormField;

import java.util.LinkedHashMap;

class CurrentTeamValues extends LinkedHashMap<FormField, FieldValue> {
    final AccountFormListener listener;

    CurrentTeamValues(final AccountFormListener listener) {
        this.listener = listener;
        put(this.listener.owner.teamsField, FieldValue.ofSelection(this.listener.teamId));
    }
}
