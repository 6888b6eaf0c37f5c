package com.amazon.whisperlink.platform;

/**
 * Supplies the local device id.
 */
public interface b_2 {
    String a();
}
