package app.discovery.mdns;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.NetworkInfo;

import com.amazon.whisperlink.platform.p;
import com.amazon.whisperlink.platform.s;
import com.amazon.whisperlink.util.e_2;
import com.amazon.whisperlink.util.i;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;

public class NetworkUtil {

    /**
     * Check if the current active device connection is available.
     *
     * @param context to use to get system service.
     * @return true if a Wi-Fi or Ethernet connection is available, false otherwise.
     */
    public static boolean isWifiOrEthernetConnected(Context context) {
        // A missing connectivity manager or no active network gives false instead of an exception.
        final ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (connMgr == null) {
            e_2.b("NetworkUtil",
                    "isWifiOrEthernetConnected: returning false: No connectivity manager found");
            return false;
        }
        final NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
        if (activeNetwork == null) {
            e_2.a("NetworkUtil",
                    "isWifiOrEthernetConnected: returning false: No active network");
            return false;
        }
        int networkType = activeNetwork.getType();

        e_2.a("NetworkUtil", "isWifiOrEthernetConnected: current active network: " +
                networkType + " " + activeNetwork.getTypeName());

        // Only the active network counts. Mobile data or any other type gives false, even if Wi-Fi
        // is also up.
        return networkType == ConnectivityManager.TYPE_WIFI
                || ConnectivityManager.TYPE_ETHERNET == networkType;
    }

    /**
     * The address mDNS runs on: the "wlink.mdns.address" setting when it is set (the settings
     * asset sets 127.0.0.1, so that mDNS stays on this machine), else the first IPv4 address of the
     * active Wi-Fi or Ethernet network.
     *
     * @throws IOException when neither gives an address.
     */
    public static InetAddress getLocalAddress(Context context) throws IOException {
        String configured = p.l().f().a(s.b_2.AppLocal, "wlink.mdns.address");
        if (!i.a(configured)) {
            return InetAddress.getByName(configured);
        }
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        LinkProperties link = connMgr.getLinkProperties(connMgr.getActiveNetwork());
        if (link != null) {
            for (LinkAddress address : link.getLinkAddresses()) {
                if (address.getAddress() instanceof Inet4Address) {
                    return address.getAddress();
                }
            }
        }
        throw new IOException("No IPv4 address on the active network");
    }
}
