/*
 * Builds intents that open the InfoFragments activity, copying each Extra key/value pair into the
 * intent as a string extra. The two start methods launch it from an Activity. On Lollipop and
 * newer they add a shared-element scene transition, and on older versions they start it plainly.
 * createIntent only returns the intent for the caller to start. SharedElement and Extra are plain
 * holders that callers fill in and pass in.
 */
package knf.animeflv.info.Helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;

import knf.animeflv.info.InfoFragments;

public class InfoLauncher {

    /**
     * Pairs the view to animate with the transition name handed to makeSceneTransitionAnimation.
     */
    public static class SharedElement{
        public View view;
        public String transitionName;

        public SharedElement(View imageView, String transitionName) {
            this.view = imageView;
            this.transitionName = transitionName;
        }
    }
    public static class Extra {
        public String key;
        public String value;

        public Extra(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * Always sets FLAG_ACTIVITY_NEW_TASK, replacing any flags already on the new intent. Extras go
     * into the bundle in argument order, so when two share a key the later value wins; with no
     * extras the bundle is empty. sharedElement is only read on Lollipop and newer.
     */
    public static void startWithTransition(Activity activity, SharedElement sharedElement, Extra...extras) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            sharedElement.view.setTransitionName("img");
            ActivityOptionsCompat options = ActivityOptionsCompat
                    .makeSceneTransitionAnimation(activity, sharedElement.view, sharedElement.transitionName);
            Bundle bundle = new Bundle();
            for (Extra extra:extras)
                bundle.putString(extra.key, extra.value);
            final Intent intent = new Intent(activity, InfoFragments.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(bundle);
            activity.startActivity(intent, options.toBundle());
        } else {
            Bundle bundle = new Bundle();
            for (Extra extra:extras)
                bundle.putString(extra.key, extra.value);
            final Intent intent = new Intent(activity, InfoFragments.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }

    /**
     * Uses the same bundle and flag rules as startWithTransition, but nothing is started and no
     * transition is attached. Because of FLAG_ACTIVITY_NEW_TASK, the intent can also be started
     * from a Context that is not an Activity.
     */
    public static Intent createIntent(Context context, Extra...extras) {
        Bundle bundle = new Bundle();
        for (Extra extra : extras)
            bundle.putString(extra.key, extra.value);
        final Intent intent = new Intent(context, InfoFragments.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Differs from startWithTransition only in flags: the caller's flags are added instead of
     * FLAG_ACTIVITY_NEW_TASK, so passing 0 starts the activity with no flags set.
     */
    public static void startWithTransitionAndFlags(Activity activity, SharedElement sharedElement, int flags, Extra...extras) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            sharedElement.view.setTransitionName("img");
            ActivityOptionsCompat options = ActivityOptionsCompat
                    .makeSceneTransitionAnimation(activity, sharedElement.view, sharedElement.transitionName);
            Bundle bundle = new Bundle();
            for (Extra extra:extras)
                bundle.putString(extra.key, extra.value);
            final Intent intent = new Intent(activity, InfoFragments.class);
            intent.addFlags(flags);
            intent.putExtras(bundle);
            activity.startActivity(intent, options.toBundle());
        } else {
            Bundle bundle = new Bundle();
            for (Extra extra:extras)
                bundle.putString(extra.key, extra.value);
            final Intent intent = new Intent(activity, InfoFragments.class);
            intent.addFlags(flags);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }
}
