/*
 * Builds, once at construction, a colon-separated endpoint uri from the current Wi-Fi SSID and an
 * InetRoute's MAC, IPv4 address and ports. getUri returns the uri, or null when the route or the
 * SSID is unusable. escapeValue keeps SSID and MAC values from breaking the field separators.
 */
package app.obnevan.uri;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import app.discovery.rpc.InetRoute;

import com.amazon.whisperlink.util.e_2;
import com.amazon.whisperlink.util.i;

public class CloudInetUri {
	private final Context context;
	private final String inetUri;

	public CloudInetUri(InetRoute inetRoute, Context context) {
		this.context = context;
		this.inetUri = buildUri(inetRoute, context);
	}

	private String getLocalSsid() {
		// A null connection info gives a null SSID, which escapeValue passes through unchanged to
		// the SSID check in buildUri.
		WifiInfo currentNetwork = ((WifiManager)this.context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
		return currentNetwork != null ? currentNetwork.getSSID() : null;
	}

	public String getUri() {
		return this.inetUri;
	}

	private String buildUri(InetRoute inetRoute, Context context) {
		// The route needs IPv4 and at least one port that is present and non-negative: an absent
		// unsecure port with secure port 443 passes, while -1 for both fails.
		if (inetRoute == null || !inetRoute.hasIpv4() || ((!inetRoute.hasUnsecurePort() || inetRoute.getUnsecurePort() < 0) && (!inetRoute.hasSecurePort() || inetRoute.getSecurePort() < 0))) {
			e_2.c("CloudInetUri", "Incomplete or null inet route");
			return null;
		}
		String localSSID = escapeValue(getLocalSsid());
		if (i.a(localSSID)) {
			e_2.c("CloudInetUri", "Invalid local SSID");
			return null;
		}
		String destMac = escapeValue(inetRoute.getMac());
		String destIp = inetRoute.getIpv4();
		int destUnsecPort = inetRoute.getUnsecurePort();
		int destSecPort = inetRoute.getSecurePort();
		e_2.a("CloudInetUri", "Created uri for local inet route");
		return "uri:urn:inet-endpoint:ssid:" + localSSID + ":mac:" + destMac + ":ipv4:" +
				destIp + ":unsec:" + destUnsecPort + ":sec:" + destSecPort;
	}

	// Escapes backslashes and colons so the value can be placed in the colon-separated uri.
	private String escapeValue(String value) {
		if (value == null) {
			return null;
		}
		// Backslashes are doubled before colons are escaped, so the backslashes added for colons
		// are not doubled again; "a:b\c" becomes "a\:b\\c".
		return value.replaceAll("\\\\", "\\\\\\\\").replaceAll(":", "\\\\:");
	}
}
