/*
 * Thin wrapper over one ExtendedInfo. The setters and the dictionary accessors write straight into
 * the wrapped object, and getExtendedInfo returns that same object rather than a copy.
 */
package app.link.core.rpc;

import app.discovery.rpc.Dictionary;
import app.discovery.rpc.service.ExtendedInfo;

/**
 * A device's extended info under another name. Every call is handed on to the ExtendedInfo it
 * wraps, so changes made here show in the device.
 */
public class DeviceProperties {
    private final ExtendedInfo info;

    public DeviceProperties() {
        // The no-argument form wraps a new, empty ExtendedInfo whose flags start false.
        this(new ExtendedInfo());
    }

    public DeviceProperties(ExtendedInfo info) {
        // info is stored unchecked, and every other method dereferences it, so it must not be
        // null.
        this.info = info;
    }

    public ExtendedInfo getExtendedInfo() {
        return this.info;
    }

    public void setManufacturer(String value) {
        this.info.setManufacturer(value);
    }

    public void setModel(String value) {
        this.info.setModel(value);
    }

    public void setSupportsDiscovery(boolean value) {
        this.info.setSupportsDiscovery(value);
    }

    public void setSupportsPlayback(boolean value) {
        this.info.setSupportsPlayback(value);
    }

    /**
     * The dictionary here is the wrapped object's capabilities field: the same reference, not a
     * copy.
     */
    public Dictionary getDictionary() {
        return this.info.getCapabilities();
    }

    public void setDictionary(Dictionary value) {
        this.info.setCapabilities(value);
    }

    // The dictionary counts as set when it is not null, so there is nothing more to record.
    public void setDictionaryIsSet(boolean value) {
    }
}
