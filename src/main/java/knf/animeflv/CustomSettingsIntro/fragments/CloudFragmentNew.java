/*
 * Extends the cloud slide so that each login click first puts a CloudFragmentNewLoginListener in
 * LoginActivityCallbacks.listener, which LoginActivity reads when its own button is pressed. The
 * remaining methods change the visibility of the sync views and the state of the login button, and
 * are package-private so code in this package can call them.
 */
package knf.animeflv.CustomSettingsIntro.fragments;

import android.view.View;

import knf.animeflv.LoginActivity.LoginActivityCallbacks;
import knf.animeflv.R;

/**
 * The cloud slide driven by the login callbacks (CloudFragmentNewLoginListener): no second login
 * while one is in progress, the options shown as the account allows, and the login button telling
 * the outcome.
 */
public class CloudFragmentNew extends CloudFragment {
    /**
     * While this is true, onLoginClicked does nothing, so a second LoginActivity is not started on
     * top of a login that is still running.
     */
    boolean loginInProgress;

    @Override
    void onLoginClicked() {
        if (!loginInProgress) {
            // The listener has to be stored before the activity starts, because
            // LoginActivity.onLoginClicked calls whatever listener is stored there. Each click
            // replaces the previous listener.
            LoginActivityCallbacks.listener = new CloudFragmentNewLoginListener(this);
            super.onLoginClicked();
        }
    }

    /**
     * The sync options area.
     */
    void showCloudOptions() {
        layout.setVisibility(View.VISIBLE);
    }

    /**
     * The airing schedule settings sync.
     */
    void showCloudSettings() {
        s_emision.setVisibility(View.VISIBLE);
    }

    /**
     * The favourites and seen episodes sync.
     */
    void showCloudSync() {
        s_favs.setVisibility(View.VISIBLE);
        s_seen.setVisibility(View.VISIBLE);
    }

    /**
     * When logged in the button is disabled, so it cannot start another login; when logged out it
     * is enabled again and shows the plain login text.
     */
    void setLoggedIn(boolean loggedIn) {
        login.setText(loggedIn ? R.string.cloud_logged_in : R.string.cloud_login);
        login.setEnabled(!loggedIn);
    }

    /**
     * The button stays enabled so the user can try again.
     */
    void onLoginFailed() {
        login.setText(R.string.cloud_login_failed);
        login.setEnabled(true);
    }
}
