package app.platform.core;

import com.amazon.whisperlink.platform.PlatformDescriptor;
import com.amazon.whisperlink.platform.d_2;
import com.amazon.whisperlink.platform.l;

/**
 * MdnsUtil.getLocalUuid reads the local UUID through this provider's descriptor.
 */
public interface PlatformProvider extends l {
    d_2 getPlatformDiscovery();

    PlatformDescriptor getPlatformDescriptor();
}
