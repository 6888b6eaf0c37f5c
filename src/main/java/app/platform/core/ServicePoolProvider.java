package app.platform.core;

import com.amazon.whisperlink.platform.j;
import com.amazon.whisperlink.platform.l;

/**
 * Extends the same base interface as PlatformProvider.
 */
public interface ServicePoolProvider extends l {
    j getConnectionPool();

    /**
     * The pool under the name DiscoveryStore calls.
     */
    default j a() {
        return getConnectionPool();
    }
}
