package app.platform.core;

import app.device.callback.Explorer;

import com.amazon.whisperlink.platform.PlatformSetup;
import com.amazon.whisperlink.platform.v;

import java.util.Map;

/**
 * PlatformCoreManager fills the explorers map directly and merges the cache services into its
 * system services.
 */
public interface PlatformRegistry<R extends v<?>> extends PlatformSetup<R> {
    Map<String, Explorer> getExplorers();

    Map<String, BaseService> getCacheServices();
}
