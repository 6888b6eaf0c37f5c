package app.platform.config;

import android.content.Context;

import app.platform.codec.ServiceNameCodec;

public class DeviceIdProvider implements com.amazon.whisperlink.platform.PlatformDescriptor {
    /**
     * Interface to provide callback for device ID Providers
     */
    public interface IdSource {
        /**
         * Get string using provided source
         *
         * @return String used to generate device Id
         */
        String getSource();
    }

    private final IdSource idSource;

    /**
     * The Context is not kept. The ID depends only on the string the source returns.
     */
    public DeviceIdProvider(Context context, IdSource source) {
        this.idSource = source;
    }

    /**
     * The source is read on every call, so the ID follows any change in that string.
     */
    @Override
    public String getDeviceId() {
        // Derive the device ID from the source string
        return ServiceNameCodec.encode(idSource.getSource());
    }
}
