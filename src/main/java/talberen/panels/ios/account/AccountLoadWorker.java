/*
 * Loads the first listed developer portal account on a background thread, then rebuilds the owning
 * panel's login and registration sections from it on the event thread. doInBackground fills list
 * and storedPassword, and done() reads them after get() returns. done() creates the Apple ID,
 * password, keep-logged-in and team fields on the panel and pushes their values and buttons into
 * both forms. It also copies the account details into the shared form context and sets the status
 * message. When the list is null or empty, done() leaves the panel unchanged.
 */
package talberen.panels.ios.account;

import com.experitest.device.ios.profile.ProfileManager;
import com.experitest.device.ios.profile.devportal.AccountStatus;
import com.experitest.device.ios.profile.devportal.accounts.DevPortalAccount;
import com.experitest.lcmt.ui.form.ButtonState;
import com.experitest.lcmt.ui.form.FieldSize;
import com.experitest.lcmt.ui.form.FormField;
import com.experitest.lcmt.ui.form.SelectionOption;
import com.experitest.utils.DialogUtils;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import org.apache.commons.lang3.tuple.Pair;

import xign.client.entity.team.ADPTeam;

class AccountLoadWorker extends SwingWorker
{
	/**
	 * Set by doInBackground and read by done(); stays null if listing fails before assignment.
	 */
	List<Pair<DevPortalAccount, AccountStatus>> list = null;
	/**
	 * Stays null when no account is listed or the account has no stored password.
	 */
	String storedPassword = null;
	final DeveloperAccountPanel _owner;
	
	AccountLoadWorker(DeveloperAccountPanel owner) { _owner = owner; }

	@Override
	protected Object doInBackground()
	{
    	// Only the first account's stored password is fetched; a null or empty list leaves
    	// storedPassword null.
    	list = ProfileManager.getInstance().getAccountManager().listAccounts();
    	
        if ((list != null) && (list.isEmpty() == false))
        {
    		storedPassword = ProfileManager.getInstance().getAccountManager().getStoredPassword(list.get(0).getKey());
        }
        
		return null;
	}

	@Override
    protected void done()
    {
        // get() rethrows a background failure as ExecutionException, whose cause is logged and
        // shown in a dialog, and an interrupt is restored on the thread. In both cases the code
        // below still runs with whatever list holds.
        try {
            get();
        } catch (ExecutionException e) {
            DeveloperAccountPanel._log.error("Failed to load the developer account", e.getCause());
            DialogUtils.reportError("Failed to load the developer account: " + e.getCause().getMessage(), _owner.getTitle());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Only the first entry is shown; with two accounts listed, the second appears nowhere in
        // the panel.
        if ((list != null) && (list.isEmpty() == false))
        {
        	Pair<DevPortalAccount, AccountStatus> first = list.get(0);

        	String name = first.getKey().getAppleId();
        	String team = first.getKey().getTeamId();
        	// Any status other than CONNECTED counts as not connected.
        	boolean connected = first.getValue() == AccountStatus.CONNECTED;
        	
        	// a stored password means the user chose to stay logged in
        	boolean keepLogin = ((storedPassword != null) && (storedPassword.isEmpty() == false));
        	
        	// The fields are created before the value maps below, because those maps read the
        	// fields from the panel.
        	_owner.appleIdField = FormField.create(
            		_owner.formContext,
            		"Apple Id:",
            		"user",
            		true,
            		null,
                    null,
                    null,
                    null,
                    false
            );
            
            // The password and check box fields differ between the branches only in their last
            // argument. It is true here, and false below when the account is connected or a
            // password is stored. A connected account with no stored password therefore takes the
            // else branch.
            if((connected == false) && (keepLogin == false))
        	{
            	_owner.passwordField = FormField.create(
                		_owner.formContext,
                		"Password:",
                		"pass",
                		true,
                		null,
                        null,
                        null,
                        null,
                        FieldSize.EXTRA_LARGE,
                        true
                );
            	_owner.keepLoggedInField = FormField.create(
                		_owner.formContext,
                		"keep",
                		null,
                		"Keep me logged in",
                		false,
                		true
                );
        	}
            else
            {
	            // Replaces the login section's buttons with one enabled Logout button.
	            _owner.loginForm.update(new ButtonState[] {
					new ButtonState(
							_owner.formContext,
							"Logout",
							"Logout",
							true
					)
	            });
	            
            	_owner.passwordField = FormField.create(
                		_owner.formContext,
                		"Password:",
                		"pass",
                		true,
                		null,
                        null,
                        null,
                        null,
                        FieldSize.EXTRA_LARGE,
                        false
                );
	            _owner.keepLoggedInField = FormField.create(
                		_owner.formContext,
                		"keep",
                		null,
                		"Keep me logged in",
                		false,
                		false
                );
            }
        	
            _owner.loginForm.update(new AccountFieldValues(
            		this,
            		name, 
            		keepLogin
            ));
            // pwd may be null here when no password was stored.
            _owner.formContext.appleId = name;
            _owner.formContext.teamId = team;
            _owner.formContext.pwd = storedPassword;
            _owner.formContext.keepLoggedIn = keepLogin;
            _owner.accountRegistered = true;
            
        	// With a team object, the option is keyed by its team id and labelled with name, id
        	// and best membership. For example, team Apps with id T1 and membership Admin gives
        	// "Apps (T1) - Admin". Without one, the plain team id is used, labelled like "user
        	// (T1)".
        	ADPTeam adpTeam = first.getKey().getTeam();
        	
        	Vector<SelectionOption> options = new Vector<SelectionOption>();
        	SelectionOption option = adpTeam != null ?
        			new SelectionOption(adpTeam.teamId, adpTeam, adpTeam.name + " (" + adpTeam.teamId + ") - " + adpTeam.bestMembership().name, null) :
        				new SelectionOption(team, team, name + " (" + team + ")", null)
        	;
        	options.add(option);
        	
        	// The selector offers exactly the one option built above.
        	_owner.teamsField = FormField.create(
            		_owner.formContext,
            		"Select Team:",
            		"teams",
            		true,
            		"Select a team",
                    false,
                    options,
                    null,
                    false
            );
        	
        	// teamsField must be assigned before this, because TeamFieldValues reads it at
        	// construction.
        	_owner.registrationForm.update(
        			new TeamFieldValues(
        					this, 
        					team
        			)
        	);
        	
            // Since an account is now registered, Register is disabled and Remove is enabled.
            _owner.registrationForm.update(new ButtonState[] {
					new ButtonState(
							_owner.formContext,
							"Register",
							"Register",
							false
					),
					new ButtonState(
							_owner.formContext,
							"Remove",
							"Remove",
							true
					)
            });
            
            // The message depends only on whether the status is CONNECTED.
            if (connected)
            	_owner.msg = "Account is connected";
            else
            	_owner.msg = "Account is not connected";
        }
    }
}
