package app.discovery.verification;

/**
 * Common type of the device found and device lost verifiers.
 */
public interface DeviceVerifier {

}
