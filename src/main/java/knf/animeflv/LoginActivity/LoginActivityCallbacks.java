/*
 * Holds one static listener slot that the login screen calls to show or hide cloud sections and to
 * report when a login starts and how it ends.
 */
package knf.animeflv.LoginActivity;

/**
 * The callbacks of a cloud login.
 */
public class LoginActivityCallbacks {
    /**
     * The listener of the next login, set by the screen that opens LoginActivity.
     */
    public static CloudLoginListener listener;

    public interface CloudLoginListener {
        void onShowCloudOptions(boolean show);

        void onShowCloudSettings(boolean show);

        void onShowCloudSync(boolean show);

        void onLoginFinished(boolean success);

        void onLoginStarted();
    }
}
