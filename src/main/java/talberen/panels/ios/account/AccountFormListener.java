/*
 * Drives the developer-account login and registration forms. valueChanged copies field edits into
 * this listener's fields, and operationPerformed sends the Login, Register, Remove and Logout
 * buttons to flows that call the account manager and then redraw the forms. The owning panel's
 * forms, field objects, buttons, progress bar and message are shared state. Each flow recreates
 * field objects and then pushes value maps such as LoginWithPasswordValues, which read this
 * listener's fields when they are built. Form updates are queued to the Swing event thread through
 * runOnEdt, while account-manager calls and dialogs run on the calling thread. Login lists teams
 * while no account is registered, and Register then adds the chosen team.
 */
package talberen.panels.ios.account;

import com.experitest.device.ios.profile.ProfileManager;
import com.experitest.device.ios.profile.devportal.AccountNotAddedException;
import com.experitest.device.ios.profile.devportal.accounts.AccountId;
import com.experitest.lcmt.ui.form.ButtonState;
import com.experitest.lcmt.ui.form.FieldSize;
import com.experitest.lcmt.ui.form.FieldValue;
import com.experitest.lcmt.ui.form.FieldValueType;
import com.experitest.lcmt.ui.form.FormEventType;
import com.experitest.lcmt.ui.form.FormField;
import com.experitest.lcmt.ui.form.FormListener;
import com.experitest.lcmt.ui.form.FormResult;
import com.experitest.lcmt.ui.form.SelectionOption;
import com.experitest.utils.DialogUtils;

import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;

import xign.client.entity.team.ADPTeam;
import xign.client.entity.team.ADPTeamRole;
import xign.client.execption.AppleDeveloperPortalClientException;

class AccountFormListener implements FormListener {
    /**
     * Form state mirrored from the fields; it is package-visible so that AccountCredentials and
     * the value maps can read it.
     */
    String pwd;
    String appleId;
    boolean keepLoggedIn;
    /**
     * Set together with teamId from the chosen or preferred team; it decides whether Register asks
     * for confirmation first.
     */
    private boolean freeProvisioning;
    /**
     * Stays null until a team is chosen or preselected by showTeams; startRegistration refuses to
     * proceed while it is null.
     */
    String teamId;
    final DeveloperAccountPanel owner;

    AccountFormListener(DeveloperAccountPanel owner) {
        this.owner = owner;
        this.appleId = null;
        this.pwd = null;
        this.teamId = null;
        this.freeProvisioning = false;
        this.keepLoggedIn = false;
    }

    @Override
    public FormResult valueChanged(FormEventType event, FormField control, FieldValue state, Object source) {
        // Keys match those given to FormField.create; an unknown key records nothing but still
        // reaches the button check below.
        switch ((String) control.key) {
            case "user":
                appleId = state.string;
                break;
            case "pass":
                pwd = state.string;
                break;
            case "teams":
                // The option's value is the ADPTeam stored by showTeams, so the cast holds for
                // options built there.
                final SelectionOption selection = (SelectionOption) state.get(FieldValueType.SINGLE_SELECTION);
                final ADPTeam value = (ADPTeam) selection.getValue();
                teamId = value.teamId;
                freeProvisioning = value.isFreeProvisioningProgram();
                break;
            case "keep":
                keepLoggedIn = state.checked;
                break;
        }

        // The Login button is re-evaluated only for COMPLETE and REMOVE events; other event types
        // only record the value.
        if (event == FormEventType.COMPLETE || event == FormEventType.REMOVE) {
            updateLoginButton();
        }

        return null;
    }

    private void updateLoginButton() {
        // Login is enabled only when both Apple ID and password are non-null and non-empty; for
        // example, an ID with an empty password disables it.
        if (appleId != null && !appleId.isEmpty() && pwd != null && !pwd.isEmpty()) {
            runOnEdt(() -> owner.loginForm.update(
                new ButtonState[]{new ButtonState(owner.formContext, "Login", "Login", true)}
            ));
        } else {
            runOnEdt(() -> owner.loginForm.update(
                new ButtonState[]{new ButtonState(owner.formContext, "Login", "Login", false)}
            ));
        }
    }

    @Override
    public void operationPerformed(String command, Object data) {
        if (command == "Login") {
            login();
        }
        else if (command == "Register") {
            // Uses the team and free-provisioning flag last set by a selection or preselected by
            // showTeams.
            startRegistration(teamId, freeProvisioning);
        }
        else if (command == "Remove") {
            confirmRemove();
        }
        else if (command == "Logout") {
            logout();
        }
    }

    private void logout() {
        // The account manager logs out first, while the ID and team are intact; afterwards only
        // the password and keep flag are cleared, and the Apple ID stays for the next login.
        ProfileManager.getInstance().getAccountManager().logout(appleId, teamId, true);
        pwd = null;
        keepLoggedIn = false;
        owner.msg = "Logged out from account: " + appleId + " : " + teamId;
        runOnEdt(() -> {
            // The password and keep fields are recreated, then LoginClearedValues keeps the ID,
            // empties the password and unchecks keep, because keepLoggedIn was reset before this
            // was queued.
            owner.passwordField = FormField.create(owner.formContext, "Password:", "pass", true, null, null, null, null, FieldSize.EXTRA_LARGE, true);
            owner.keepLoggedInField = FormField.create(owner.formContext, "keep", null, "Keep me logged in", false, true);
            owner.loginForm.update(new ButtonState[]{new ButtonState(owner.formContext, "Login", "Login", false)});
            owner.loginForm.update(new LoginClearedValues(this));
            if (owner.nextButton != null) {
                owner.nextButton.setEnabled(true);
            }
            if (owner.backButton != null) {
                owner.backButton.setEnabled(false);
            }
        });
    }

    private void confirmRemove() {
        // Nothing changes unless the user confirms the dialog.
        if (DialogUtils.confirm("Removing the account will remove also the p12 created " +
                "from this machine.\nRemove the account?", owner.getTitle())) {
            // The ID and team are passed as arguments before the fields are cleared below.
            removeAccount(appleId, teamId);
            if (owner.nextButton != null) {
                owner.nextButton.setEnabled(true);
            }
            appleId = null;
            teamId = null;
            pwd = null;
        }
    }

    private void removeAccount(String appleId, String teamId) {
        // Disables Register and Remove and resets the team and login fields before the account
        // manager removes the account; the same updates are queued again after removal.
        resetAfterRemove();
        ProfileManager.getInstance().getAccountManager().removeAccount(appleId, teamId);
        // Clearing this makes the next Login list teams again instead of logging straight into the
        // stored account.
        owner.accountRegistered = false;

        owner.msg = "Remove iOS developer account for " + appleId + ": " + teamId;

        runOnEdt(() -> {
            owner.registrationForm.update(new ButtonState[]{
                new ButtonState(owner.formContext, "Register", "Register", false),
                new ButtonState(owner.formContext, "Remove", "Remove", false)
            });

            //reset the combo radio
            owner.teamsField = FormField.create(owner.formContext, "Select Team:", "teams", true, "Select a team", false, owner.teamsField.options, null, false);
            // CurrentTeamValues reads teamId only when it is built on the event thread.
            owner.registrationForm.update(new CurrentTeamValues(this));

            owner.loginForm.update(new LoginClearedValues(this));
        });
    }

    private void resetAfterRemove() {
        runOnEdt(() -> {
            owner.registrationForm.update(new ButtonState[]{
                new ButtonState(owner.formContext, "Register", "Register", false),
                new ButtonState(owner.formContext, "Remove", "Remove", false)
            });
            owner.teamsField = FormField.create(owner.formContext, "Select Team:", "teams", true, "Select a team", false, owner.teamsField.options, null, false);
            owner.registrationForm.update(new CurrentTeamValues(this));
            owner.loginForm.update(new LoginClearedValues(this));
        });
    }

    private void startRegistration(String selectedTeamId, boolean isFreeProvisioningProgram) {
        // Without a team nothing is registered and an error dialog is shown.
        if (selectedTeamId == null) {
            DialogUtils.reportError("Team is not selected, please choose team ", owner.getTitle());
        } else {
            runOnEdt(() -> {
                // Before any confirmation, the forms are locked: Register and Remove are disabled
                // and the team field is recreated with the chosen team reselected.
                owner.keepLoggedInField = FormField.create(owner.formContext, "keep", null, "Keep me logged in", false, false);
                owner.loginForm.update(new LoginWithPasswordValues(this));
                owner.registrationForm.update(new ButtonState[]{new ButtonState(owner.formContext,
                    "Register", "Register", false),
                    new ButtonState(owner.formContext,  "Remove", "Remove", false)});

                //reset the combo radio
                owner.teamsField = FormField.create(owner.formContext, "Select Team:", "teams", true, "Select a team", false, owner.teamsField.options, null, false);
                owner.registrationForm.update(new TeamSelectionValues(this, selectedTeamId));
            });

            // Teams in the paid program go straight to registration; for a free provisioning team
            // the user's answer to the dialog decides.
            boolean proceedToRegister = true;
            if (isFreeProvisioningProgram) {
                //when selecting "Free Provisioning Program then we should ask for the user approval before proceeding registration
                proceedToRegister = DialogUtils.confirm(
                    "The selected account is Free Provisioning Program with many limitations, Are you sure you want to add it?",
                    owner.getTitle());
            }

            if (proceedToRegister) {
                registerSelectedTeam(selectedTeamId);
            } else {
                // When the user declines, Login and Register are re-enabled with the same team
                // selected, so the user can pick another team or retry.
                runOnEdt(() -> {
                    owner.loginForm.update(new ButtonState[]{new ButtonState(owner.formContext, "Login", "Login", true)});

                    owner.appleIdField = FormField.create(owner.formContext, "Apple Id:", "user", true, null, null, null, null, true);
                    owner.passwordField = FormField.create(owner.formContext, "Password:", "pass", true, null, null, null, null, FieldSize.EXTRA_LARGE, false);
                    owner.loginForm.update(new LoginWithPasswordValues(this));
                });

                runOnEdt(() -> {
                    owner.registrationForm.update(new ButtonState[]{
                        new ButtonState(owner.formContext, "Register", "Register", true),
                        new ButtonState(owner.formContext, "Remove", "Remove", false)
                    });
                    //reset the combo radio
                    owner.teamsField = FormField.create(owner.formContext, "Select Team:", "teams", true, "Select a team", false, owner.teamsField.options, null, false);
                    owner.registrationForm.update(new TeamSelectionValues(this, selectedTeamId));
                });
            }
        }
    }

    private void registerSelectedTeam(String selectedTeamId) {
        com.experitest.device.ios.profile.devportal.accounts.DeveloperAccount account = null;
        try {
            // The bar is shown directly but hidden through the event thread in finally, so it is
            // hidden whether or not adding the account throws.
            owner.progress.setVisible(true);
            //start registration
            account = fetchAccount(selectedTeamId, account);
            SwingUtilities.invokeLater(() -> {
                if (owner.nextButton != null) {
                    owner.nextButton.setEnabled(true);
                }
                if (owner.backButton != null) {
                    owner.backButton.setEnabled(false);
                }
            });

        } catch (AccountNotAddedException e) {
            DeveloperAccountPanel._log.error(e);
            // The exception's own message is used when present; otherwise a generic text names the
            // team.
            owner.msg = (e.getMessage() != null) ? e.getMessage() : "Failed to register iOS developer account for team Id: " + selectedTeamId;
            DialogUtils.reportError(owner.msg, owner.getTitle());
        } finally {
            runOnEdt(() -> owner.progress.setVisible(false));
        }

        boolean registerDone = false;
        // Only a returned account marks the panel as registered, which sends later Logins to
        // loginAccount.
        if (account != null) {
            owner.msg = "Register iOS developer account for " + account;
            registerDone = true;
            owner.accountRegistered = true;
        }

        final boolean finalRegistered = registerDone;
        runOnEdt(() -> {
            // Remove becomes enabled only after a successful registration; Register stays disabled
            // either way.
            owner.registrationForm.update(new ButtonState[]{new ButtonState(owner.formContext, "Register", "Register", false), new ButtonState(owner.formContext,
                "Remove", "Remove", finalRegistered)}
            );

            //reset the combo radio
            owner.teamsField = FormField.create(owner.formContext, "Select Team:", "teams", true, "Select a team", false, owner.teamsField.options, null, false);
            owner.registrationForm.update(new TeamSelectionValues(this, selectedTeamId));
        });
    }

    private com.experitest.device.ios.profile.devportal.accounts.DeveloperAccount fetchAccount(String selectedTeamId, com.experitest.device.ios.profile.devportal.accounts.DeveloperAccount account) {
        // Returns whatever the account manager's addAccount gives back for credentials combining
        // this listener's login fields with the chosen team.
        return ProfileManager.getInstance().getAccountManager().addAccount(new AccountCredentials(this, selectedTeamId));
    }

    private void login() {
        // The form is reset and locked first; the branch then depends on whether an account was
        // registered earlier in this panel.
        resetForm();

        if (owner.accountRegistered) {
            // A registered account logs in directly; otherwise the teams for the entered Apple ID
            // are listed so that one can be registered.
            loginAccount();
        } else {
            loadTeams();
            // Runs after loadTeams whether the listing succeeded or failed.
            showLoginFields();
        }
    }

    private void showLoginFields() {
        runOnEdt(() -> {
            // Recreates the keep-logged-in field and refills the ID, password and keep box from
            // this listener after resetForm locked them.
            owner.keepLoggedInField = FormField.create(owner.formContext, "keep", null, "Keep me logged in", false, true);
            owner.loginForm.update(new LoginWithPasswordValues(this));
        });
    }

    private void loadTeams() {
        List<ADPTeam> teams = null;
        String listTeamsExceptionMsg = null;
        try {
            owner.progress.setVisible(true);
            DeveloperAccountPanel._log.debug("Getting listTeams for appleId " + appleId);
            // Any Throwable is caught, so a failed lookup ends in the no-teams message instead of
            // escaping the button handler.
            teams = ProfileManager.getInstance().getAccountManager().listTeams(appleId, pwd, false);
            DeveloperAccountPanel._log.debug("Got listTeams for appleId " + appleId);
        } catch (Throwable t) {
            DeveloperAccountPanel._log.error("Failed to get list teams", t);
            listTeamsExceptionMsg = t.getMessage();
        } finally {
            runOnEdt(() -> owner.progress.setVisible(false));
            DeveloperAccountPanel._log.debug("Shout down progress bar ");
        }

        // A null list and an empty list both go to showTeamError, whose message depends on whether
        // an exception text was captured.
        if (teams != null && !teams.isEmpty()) {
            showTeams(teams);
        } else {
            showTeamError(listTeamsExceptionMsg);
        }
    }

    private void showTeams(List<ADPTeam> listTeams) {
        ADPTeam selectedTeam = null;
        final Vector<SelectionOption> options = new Vector<>();
        for (final ADPTeam team : listTeams) {
            // Each option is keyed by the team ID and carries the ADPTeam itself, which
            // valueChanged casts back; its label shows the name, the ID and the best membership
            // name.
            options.add(new SelectionOption(team.teamId, team
                    , team.name + " (" + team.teamId + ") - " + team.bestMembership().name, null));

            // The preselected team is reduced pairwise over the list. For teams A (free), B (paid
            // member) and C (paid agent), B replaces A as a paid team, then C replaces B as an
            // agent, so C is preselected.
            if (selectedTeam == null) {
                selectedTeam = team;
            } else {
                selectedTeam = pickPreferredTeam(selectedTeam, team);
            }
        }

        // showTeams is only called with a non-empty list, so a team is set here before Register is
        // enabled.
        if (selectedTeam != null) {
            teamId = selectedTeam.teamId;
            freeProvisioning = selectedTeam.isFreeProvisioningProgram();
        }

        runOnEdt(() -> {
            owner.teamsField = FormField.create(owner.formContext, "Select Team:", "teams", true, "Select a team", false, options, null, true);
            owner.registrationForm.update(new CurrentTeamValues(this));
            owner.registrationForm.update(new ButtonState[]{
                new ButtonState(owner.formContext, "Register", "Register", true),
                new ButtonState(owner.formContext, "Remove", "Remove", false)
            });
        });
    }

    /**
     * Replaces the current pick with the candidate on the first rule that favours it: paid over
     * free, then agent over non-agent, then admin over non-admin. Only one rule applies per
     * comparison, and the free rule only moves from a free pick to a paid one, so a free candidate
     * can still win on a role rule.
     */
    private ADPTeam pickPreferredTeam(ADPTeam selectedTeam, ADPTeam team) {
        //prefer teams that are authorized for full provisioning and not free provisioning
        if (selectedTeam.isFreeProvisioningProgram() && !team.isFreeProvisioningProgram()) {
            selectedTeam = team;
        }
        //prefer agent to member
        else if (!selectedTeam.currentTeamMember.roles.contains(ADPTeamRole.TEAM_AGENT)
                && team.currentTeamMember.roles.contains(ADPTeamRole.TEAM_AGENT)) {
            selectedTeam = team;
        }
        //prefer admin to agent
        else if (!selectedTeam.currentTeamMember.roles.contains(ADPTeamRole.TEAM_ADMIN)
                && team.currentTeamMember.roles.contains(ADPTeamRole.TEAM_ADMIN)) {
            selectedTeam = team;
        }
        return selectedTeam;
    }

    private void showTeamError(String listTeamsExceptionMsg) {
        runOnEdt(() -> {
            owner.loginForm.update(new ButtonState[]{new ButtonState(owner.formContext, "Login", "Login", true)});

            // Login is re-enabled with the ID and password refilled and keep-logged-in unchecked,
            // so the user can correct the credentials and retry.
            owner.appleIdField = FormField.create(owner.formContext, "Apple Id:", "user", true, null, null, null, null, true);
            owner.passwordField = FormField.create(owner.formContext, "Password:", "pass", true, null, null, null, null, FieldSize.EXTRA_LARGE, true);
            owner.loginForm.update(new NoTeamLoginValues(this));
        });
        // Without an exception text, for example when the list was empty, the message says no
        // teams were found; with one, the text is prefixed with the failure.
        String listTeamsExceptionPrefixedMsg = "No Available Teams Found ";
        if (listTeamsExceptionMsg != null && !listTeamsExceptionMsg.isEmpty()) {
            listTeamsExceptionPrefixedMsg = "Failed to get list teams: " + listTeamsExceptionMsg;
        }

        DialogUtils.showMessage(listTeamsExceptionPrefixedMsg, owner.getTitle());
    }

    private void loginAccount() {
        // The account identity comes from the current Apple ID and team ID; login uses the
        // password and keep flag entered now.
        final com.experitest.device.ios.profile.devportal.accounts.DeveloperAccount account =
                new com.experitest.device.ios.profile.devportal.accounts.DeveloperAccount(AccountId.of(appleId, teamId));
        try {
            owner.progress.setVisible(true);
            // The inner finally hides the progress bar even when login throws, before the outer
            // catch redraws the forms.
            try {
                ProfileManager.getInstance().getAccountManager().login(account, pwd, keepLoggedIn);
            } finally {
                runOnEdt(() -> owner.progress.setVisible(false));
            }
            runOnEdt(() -> {
                if (owner.nextButton != null) {
                    owner.nextButton.setEnabled(true);
                }
                if (owner.backButton != null) {
                    owner.backButton.setEnabled(false);
                }
                // On success Login turns into Logout, Remove is enabled and Register stays off.
                owner.loginForm.update(new ButtonState[]{new ButtonState(owner.formContext, "Logout", "Logout", true)});
                owner.registrationForm.update(new ButtonState[]{new ButtonState(owner.formContext, "Register", "Register", false),
                    new ButtonState(owner.formContext, "Remove", "Remove", true)});
            });

            owner.msg = "Logged in to iOS developer account for " + account;

        } catch (AppleDeveloperPortalClientException e) {
            // On a portal client failure, the ID and password fields are recreated, Login is
            // re-enabled, Remove stays enabled for the registered account, and the message is
            // shown in a dialog.
            DeveloperAccountPanel._log.error("Failed to login to account: " + account, e);
            String additionalErrMsg = (e.getMessage() != null) ? (" : " + e.getMessage()) : "";
            owner.msg = "Failed to login to iOS developer account for tea Id: " + teamId + " " + additionalErrMsg;
            runOnEdt(() -> {
                owner.appleIdField = FormField.create(owner.formContext, "Apple Id:", "user", true, null, null, null, null, false);
                owner.passwordField = FormField.create(owner.formContext, "Password:", "pass", true, null, null, null, null, FieldSize.EXTRA_LARGE, true);
                owner.loginForm.update(new LoginWithPasswordValues(this));
                owner.loginForm.update(
                    new ButtonState[]{new ButtonState(owner.formContext, "Login", "Login", true)}
                );
                owner.registrationForm.update(new ButtonState[]{new ButtonState(owner.formContext, "Register", "Register", false),
                    new ButtonState(owner.formContext, "Remove", "Remove", true)});
                //reset the combo radio
                owner.teamsField = FormField.create(owner.formContext, "Select Team:", "teams", true, "Select a team", false, owner.teamsField.options, null, false);
                owner.registrationForm.update(new CurrentTeamValues(this));
            });
            DialogUtils.showMessage(owner.getMessage(),
                owner.getTitle());
        }
    }

    private void resetForm() {
        runOnEdt(() -> {
            // Disables Login, Register and Remove and recreates the ID, password and keep fields
            // with the current values refilled; it is only queued here, not applied before the
            // login flow continues.
            owner.loginForm.update(new ButtonState[]{new ButtonState(owner.formContext, "Login", "Login", false)});

            owner.appleIdField = FormField.create(owner.formContext, "Apple Id:", "user", true, null, null, null, null, false);
            owner.passwordField = FormField.create(owner.formContext, "Password:", "pass", true, null, null, null, null, FieldSize.EXTRA_LARGE, false);
            owner.keepLoggedInField = FormField.create(owner.formContext, "keep", null, "Keep me logged in", false, false);
            owner.loginForm.update(new LoginWithPasswordValues(this));

            owner.registrationForm.update(new ButtonState[]{
                new ButtonState(owner.formContext, "Register", "Register", false),
                new ButtonState(owner.formContext, "Remove", "Remove", false)
            });
            //reset the combo radio
            owner.teamsField = FormField.create(owner.formContext, "Select Team:", "teams", true, "Select a team", false, owner.teamsField.options, null, false);
            owner.registrationForm.update(new CurrentTeamValues(this));
        });
    }

    private void runOnEdt(Runnable runnable) {
        // Queues the runnable on the Swing event thread and returns at once, so updates run in
        // submission order but after the calling code has moved on.
        SwingUtilities.invokeLater(runnable);
    }
}
