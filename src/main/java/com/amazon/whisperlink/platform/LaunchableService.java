/*
 * Base for launchers built from a parsed ServiceDescription. The constructor copies out the fields
 * a launch needs so that subclasses read them directly, and each subclass supplies launch().
 */
package com.amazon.whisperlink.platform;

import android.content.Context;

/**
 * A service description that can launch its app: start action (g), start service (h), the app's
 * context (i) and package (j), taken from the parsed description. launch() launches.
 */
public abstract class LaunchableService {
    protected final ServiceDescription description;
    protected final String g;
    protected final String h;
    protected final Context i;
    protected final String j;

    protected LaunchableService(ServiceDescription description) {
        // The fields are read once here, so reassigning the description's fields afterwards does
        // not change g, h, i or j.
        this.description = description;
        this.g = description.g;
        this.h = description.h;
        this.i = description.i;
        this.j = description.j;
    }

    public abstract void launch();
}
