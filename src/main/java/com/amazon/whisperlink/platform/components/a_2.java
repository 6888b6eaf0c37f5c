package com.amazon.whisperlink.platform.components;

import android.content.Context;

import java.util.Map;

/**
 * The plugin entry under the name PlatformInitializer loads: a ComponentProvider.
 */
public interface a_2 extends ComponentProvider {
    default Map<Class<?>, Object> a(Context context) {
        return getComponents(context);
    }
}
