/*
 * Builds a new InetRoute from a textual host address: a colon anywhere in it selects the ipv6
 * field, otherwise ipv4, and the other field stays unset.
 */
package app.discovery.net;

import app.discovery.rpc.InetRoute;

/**
 * Builds the inet route of a device found on the network from its address.
 */
public final class InetRouteFactory {
    private InetRouteFactory() {
    }

    /**
     * @param hostAddress the textual address the device was found at; an IPv6 address (it holds a
     *                    colon) goes to ipv6, any other to ipv4.
     * @return a route to that address, with no port yet.
     */
    public static InetRoute createRoute(String hostAddress) {
        InetRoute route = new InetRoute();
        if (hostAddress.indexOf(':') >= 0) {
            route.ipv6 = hostAddress;
        } else {
            route.ipv4 = hostAddress;
        }
        return route;
    }
}
