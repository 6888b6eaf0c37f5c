/*
 * p.h starts it before the channels and p.i stops it after them, when the PlatformProvider
 * component supplies one.
 */
package com.amazon.whisperlink.platform;

/**
 * A platform part started and stopped with the platform; isReady() tells whether it is ready.
 */
public interface PlatformDiscovery {
    void start();

    void stop();

    boolean isReady();
}
