package app.discovery.codec;

/**
 * The discovery side's name for app.platform.codec.ServiceNameCodec.
 */
public final class ServiceNameCodec {
    private ServiceNameCodec() {
    }

    public static String getMulticastAddress() {
        return app.platform.codec.ServiceNameCodec.getMulticastAddress();
    }
}
