/*
 * Forwards cloud-login callbacks to a CloudFragmentNew. The three show callbacks call the matching
 * fragment method only when their flag is true and do nothing on false. Login start and finish set
 * and clear the fragment's loginInProgress flag.
 */
package knf.animeflv.CustomSettingsIntro.fragments;

import knf.animeflv.LoginActivity.LoginActivityCallbacks;

class CloudFragmentNewLoginListener implements LoginActivityCallbacks.CloudLoginListener {
  final CloudFragmentNew cloudFragment;

  CloudFragmentNewLoginListener(CloudFragmentNew fragment) {
    this.cloudFragment = fragment;
  }

  @Override
  public void onShowCloudOptions(boolean show) {
    if (show) {
      this.cloudFragment.showCloudOptions();
    }

  }

  @Override
  public void onShowCloudSettings(boolean show) {
    if (show) {
      this.cloudFragment.showCloudSettings();
    }

  }

  @Override
  public void onShowCloudSync(boolean show) {
    if (show) {
      this.cloudFragment.showCloudSync();
    }

  }

  @Override
  public void onLoginFinished(boolean success) {
    // The flag is cleared before branching, so it ends false whether the login succeeded or
    // failed.
    this.cloudFragment.loginInProgress = false;
    if (success) {
      this.cloudFragment.setLoggedIn(true);
    } else {
      this.cloudFragment.onLoginFailed();
    }

  }

  @Override
  public void onLoginStarted() {
    this.cloudFragment.loginInProgress = true;
  }
}
