/*
 * Translates between transport prefixes and protocol names in both directions: inet maps to mdns
 * and cloud to tcomm, while bt and dial keep their names. A blank or unrecognised input yields
 * null.
 */
package com.amazon.whisperlink.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TransportNameMapper {
    public static String toProtocolName(String transportPrefix) {
        if (StringUtils.isBlank(transportPrefix)) {
            return null;
        }
        if ("inet".equals(transportPrefix)) {
            return "mdns";
        }
        if ("cloud".equals(transportPrefix)) {
            return "tcomm";
        }
        if ("bt".equals(transportPrefix)) {
            return "bt";
        }
        if ("dial".equals(transportPrefix)) {
            return "dial";
        }
        return null;
    }

    public static String fromProtocolName(String protocol) {
        if (StringUtils.isBlank(protocol)) {
            return null;
        }
        if ("mdns".equals(protocol)) {
            return "inet";
        }
        if ("tcomm".equals(protocol)) {
            return "cloud";
        }
        if ("bt".equals(protocol)) {
            return "bt";
        }
        if ("dial".equals(protocol)) {
            return "dial";
        }
        return null;
    }

    /**
     * Maps each prefix in order, so the result has the same size and holds null for any unknown
     * prefix. A null or empty input returns an immutable empty list.
     */
    public static List<String> toProtocolNames(List<String> transportPrefixes) {
        if (transportPrefixes == null || transportPrefixes.isEmpty()) {
            return Collections.emptyList();
        }
        List<String> protocols = new ArrayList<>(transportPrefixes.size());
        for (String transportPrefix : transportPrefixes) {
            protocols.add(toProtocolName(transportPrefix));
        }
        return protocols;
    }
}
