/*
 * Gives the platform's discovery and descriptor; MdnsUtil.getLocalUuid reads the device id from
 * the descriptor.
 */
package app.platform.core;

import com.amazon.whisperlink.platform.PlatformDescriptor;
import com.amazon.whisperlink.platform.PlatformDiscovery;
import com.amazon.whisperlink.platform.l;

public interface PlatformProvider extends l {
    PlatformDiscovery getPlatformDiscovery();

    PlatformDescriptor getPlatformDescriptor();
}
