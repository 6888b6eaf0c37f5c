package com.amazon.whisperlink.platform;

/**
 * A platform part started and stopped with the platform; w() tells whether it is ready.
 */
public interface d_2 {
    void start();

    void stop();

    boolean w();
}
