package app.discovery.mdns;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.amazon.whisperlink.util.e_2;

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
}
