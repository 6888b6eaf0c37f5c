/*
 * A platform component fetched by this interface; each check is a single call that takes the
 * package name as source.
 */
package com.amazon.whisperlink.platform.x;

import com.amazon.whisperlink.platform.l;

/**
 * Platform permissions: whether a package was granted the platform permission.
 */
public interface PermissionChecker extends l {
    boolean hasPlatformPermission(String source);
}
