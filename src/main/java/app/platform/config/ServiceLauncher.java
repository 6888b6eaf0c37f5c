package app.platform.config;

import android.content.Intent;

import com.amazon.whisperlink.platform.ServiceDescription;
import com.amazon.whisperlink.util.e_2;

public class ServiceLauncher extends com.amazon.whisperlink.platform.LaunchableService {

    public ServiceLauncher(ServiceDescription description) {
        super(description);
    }

    /**
     * Precedence: when g is set it is started as an activity and h is ignored. h is started as a
     * service only when g is null. With both null, the package's default launch intent is used.
     */
    @Override
    public void launch() {
        // Check if no special start action or service is specified
        if (g == null && h == null) {
            // This will start the app
            e_2.c("ServiceDescription",
                    "Launching " + j + " with default launch intent");
            Intent LaunchIntent = i.getPackageManager()
                    .getLaunchIntentForPackage(j);
            // null when the package is not installed or has no launcher activity: nothing starts
            if (LaunchIntent != null) {
                i.startActivity(LaunchIntent);
            }
        } else {
            if (g != null) {
                // This will start the activity specified in the action
                e_2.c("ServiceDescription",
                        "Launching " + j + " with custom action launch "
                                + g);
                Intent LaunchIntent = new Intent();
                // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an
                // Activity.
                LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Explicit component made of package j and the class named by g, so no intent
                // filter is matched.
                LaunchIntent.setClassName(j, g);
                i.startActivity(LaunchIntent);
            } else {
                // This will start the service in the specified package
                e_2.c("ServiceDescription",
                        "Launching " + j + " with custom service launch "
                                + h);
                Intent LaunchIntent = new Intent();
                LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                LaunchIntent.setClassName(j, h);
                i.startService(LaunchIntent);
            }
        }
    }
}
