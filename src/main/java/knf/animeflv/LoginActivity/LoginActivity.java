/*
 * Runs the cloud login screen: a button click signs in through SignInService and reports each step
 * to the listener stored in LoginActivityCallbacks. After a success the account's options,
 * settings and sync values go to the listener in that order and the activity closes; after a
 * failure it stays open so the user can try again.
 */
package knf.animeflv.LoginActivity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import knf.animeflv.R;
import standin.signin.SignInService;

/**
 * The cloud login screen: a login button and the sync options.
 */
public class LoginActivity extends AppCompatActivity {
    Toolbar toolbar;
    Button login;
    LinearLayout layout;
    AppCompatButton s_favs;
    AppCompatButton s_seen;
    AppCompatButton s_emision;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        login.setOnClickListener(v -> onLoginClicked());
    }

    /**
     * Signs in and reports each step to the listener of this login; closes after a success.
     */
    void onLoginClicked() {
        // Read at click time, so the calls go to whichever listener the slide that opened this
        // screen stored. It must be set before this runs.
        LoginActivityCallbacks.CloudLoginListener listener = LoginActivityCallbacks.listener;
        listener.onLoginStarted();
        // A null account counts as a failed login; the whole sequence runs inside the click
        // handler.
        SignInService.Account account = SignInService.signIn();
        listener.onLoginFinished(account != null);
        // The three show calls come before finish, so the listener gets them while this activity
        // still exists.
        if (account != null) {
            listener.onShowCloudOptions(account.options);
            listener.onShowCloudSettings(account.settings);
            listener.onShowCloudSync(account.sync);
            finish();
        }
    }
}
