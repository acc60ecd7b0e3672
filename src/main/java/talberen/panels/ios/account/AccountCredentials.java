/*
 * Supplies login credentials for adding a developer account. The Apple ID, password and
 * keep-logged-in flag are read live from the form listener at each call, while the team ID is
 * fixed when the object is constructed.
 */
package talberen.panels.ios.account;

import com.experitest.device.ios.profile.devportal.login.LoginCredentials;

class AccountCredentials implements LoginCredentials {
    final String selectedTeamId;
    final AccountFormListener listener;

    AccountCredentials(final AccountFormListener listener, String selectedTeamId) {
        this.listener = listener;
        this.selectedTeamId = selectedTeamId;
    }

    @Override
    public String getAppleId() {
        return this.listener.appleId;
    }

    @Override
    public String getPassword() {
        return this.listener.pwd;
    }

    @Override
    public String getTeamId() {
        return this.selectedTeamId;
    }

    @Override
    public boolean isKeepLoggedIn() {
        return this.listener.keepLoggedIn;
    }
}
