package com.amazon.whisperlink.platform;

/**
 * A platform component: the start registers components by their interface, and the platform
 * hands them out through p.a(Class) and p.b(Class).
 */
public interface l {
}
