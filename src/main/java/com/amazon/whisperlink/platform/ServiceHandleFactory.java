/*
 * Two factory methods, one per kind of parsed entry: a parameter map becomes a dial Handle, and a
 * ServiceDescription becomes a DescribedHandle.
 */
package com.amazon.whisperlink.platform;

import android.content.Context;

import app.device.callback.DescribedHandle;
import app.device.callback.Handle;

import java.util.Map;

/**
 * Turns parsed whisperplay XML into handles: a dial application from its parameters, a service
 * from its description.
 */
public interface ServiceHandleFactory {
    Handle createDialHandle(Context context, Map<String, String> params);

    DescribedHandle createServiceHandle(ServiceDescription description);
}
