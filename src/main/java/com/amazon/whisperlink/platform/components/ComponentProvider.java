package com.amazon.whisperlink.platform.components;

import android.content.Context;

import java.util.Map;

/**
 * A base interface for component providers. Supplies components keyed by their class.
 */
public interface ComponentProvider {
    /**
     * The returned map pairs each component type with the component instance built for the given
     * context.
     */
    Map<Class<?>, Object> getComponents(final Context context);
}
