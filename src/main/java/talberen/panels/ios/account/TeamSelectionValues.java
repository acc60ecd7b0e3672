/*
 * Maps the owner's team field to a given team ID rather than the listener's current one, so a flow
 * can reselect the team it started with.
 */
package talberen.panels.ios.account;

import com.experitest.lcmt.ui.form.FieldValue;
import com.experitest.lcmt.ui.form.FormField;

import java.util.LinkedHashMap;

class TeamSelectionValues extends LinkedHashMap<FormField, FieldValue> {
    final String selectedTeamId;
    final AccountFormListener listener;

    TeamSelectionValues(final AccountFormListener listener, String selectedTeamId) {
        this.listener = listener;
        this.selectedTeamId = selectedTeamId;
        put(this.listener.owner.teamsField, FieldValue.ofSelection(this.selectedTeamId));
    }
}
