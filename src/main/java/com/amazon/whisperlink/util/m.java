package com.amazon.whisperlink.util;

import java.util.List;

/**
 * Transport names to explorer ids, as {@link TransportNameMapper#toProtocolNames(List)} maps them.
 */
public class m {
    public static List<String> a(List<String> transports) {
        return TransportNameMapper.toProtocolNames(transports);
    }
}
