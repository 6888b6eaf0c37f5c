/*
 * Starts the platform through ConnectionManager before every test and stops it after, then checks
 * what the start set up. That covers services from the app's config, the connectivity and
 * Bluetooth receivers, the auth store and device id, CloudInetUri formatting, and ConfigParser on
 * hand-written XML. NONE fails the running test on any start failure, so a broken start is
 * reported at its cause instead of through a later assertion.
 */
package app.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.util.Xml;

import app.device.callback.Handle;
import app.device.callback.RegistrarService;
import app.discovery.rpc.InetRoute;
import app.discovery.rpc.Service;
import app.link.core.server.connection.ConnectionCallback;
import app.link.core.server.connection.ConnectionManager;
import app.obnevan.uri.CloudInetUri;
import app.platform.config.AppServiceFactory;
import app.platform.config.AuthDataStorage;
import app.platform.config.ConfigParser;
import app.platform.core.PlatformCoreManager;
import app.platform.core.PlatformProvider;

import com.amazon.whisperlink.platform.ServiceDescription;

import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.thrift.transport.TTransportException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.xmlpull.v1.XmlPullParser;

/**
 * The platform's start (ConnectionManager -> PlatformInitializerAndroid) with the app's own
 * service config, the network listener, the auth store, the device id, and CloudInetUri.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformStartJobsTest {
    private static final ConnectionCallback NONE = new ConnectionCallback() {
        public void onConnected() { }
        public void onDisconnected() { }
        public void onFailure(int code) { fail("platform failed to start: " + code); }
        public void onError(int code) { }
    };

    private final Application app = RuntimeEnvironment.getApplication();
    private PlatformCoreManager core;

    @Before
    public void start() {
        // Must run before register, since the local uuid checked later is expected to follow from
        // this value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "abc");
        ConnectionManager.register(app, NONE);
        core = PlatformCoreManager.getInstance();
    }

    @After
    public void stop() {
        ConnectionManager.unregister(NONE);
    }

    /**
     * Sids of the services the core's registrar holds, in the order it returns them.
     */
    private List<String> localSids() {
        List<String> sids = new ArrayList<String>();
        for (Service service : core.getRegistrar().getServices()) {
            sids.add(service.getSid());
        }
        return sids;
    }

    @Test
    public void theAppsConfiguredServiceIsAnnouncedAndLaunchedOnDemand() throws Exception {
        RegistrarService registrar = core.getRegistrar();
        assertTrue(localSids().contains("knf.animeflv"));
        assertEquals("knf.animeflv", registrar.getAppId("knf.animeflv"));
        // Waits only 50 ms. Launching starts an activity, but nothing here registers the service,
        // so TTransportException is the expected outcome.
        try {
            registrar.waitForService("knf.animeflv", 50);
            fail("nothing registers the launched service");
        } catch (TTransportException expected) {
        }
        // The on-demand launch shows up as the activity Robolectric recorded as started.
        assertEquals("knf.animeflv.Splash",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aServiceOfAPackageWithoutLauncherTimesOut() throws Exception {
        ServiceDescription description = new ServiceDescription();
        description.a = "not.installed";
        description.i = app;
        description.j = "not.installed";
        // Made into a handle by AppServiceFactory and announced with no DIAL applications. No such
        // package exists, so the wait below must time out.
        core.getRegistrar().announceAll(Arrays.asList(new AppServiceFactory().createServiceHandle(description)),
                new ArrayList<Handle>());
        try {
            core.getRegistrar().waitForService("not.installed", 50);
            fail("nothing registers the service");
        } catch (TTransportException expected) {
        }
    }

    @Test
    public void connectivityAndBluetoothChangesReachThePlatform() {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Wi-Fi is both listed and active, so the first connectivity broadcast reads as connected.
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The second broadcast carries EXTRA_NO_CONNECTIVITY and is expected to be logged as inet
        // disconnected.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        // Drains the main looper so that queued handler work has run before the log is read.
        shadowOf(Looper.getMainLooper()).idle();

        List<String> seen = new ArrayList<String>();
        // Keeps only DiscoveryManager lines that start with Network. The expected order puts
        // Bluetooth first, even though its broadcast was sent last.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DiscoveryManager")) {
            if (item.msg.startsWith("Network")) {
                seen.add(item.msg);
            }
        }
        // Bluetooth is told at once, Wi-Fi through the listener's handler.
        assertEquals(Arrays.asList("Network connected, transportId=bt",
                "Network connected, transportId=inet", "Network disconnected, transportId=inet"), seen);

        // Unregistering must remove the connectivity receiver. The test registers again afterwards
        // so that the @After unregister still has a platform to stop.
        ConnectionManager.unregister(NONE);
        assertTrue(shadowOf(app).getReceiversForIntent(
                new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).isEmpty());
        ConnectionManager.register(app, NONE);
    }

    @Test
    public void theDeviceIdEncodesTheAndroidIdAndTheAuthStoreOpensItsTable() {
        // The uuid expected for the ANDROID_ID "abc" written in start.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", core.getLocalUuid());

        AuthDataStorage store = (AuthDataStorage) core.a(PlatformProvider.class).getPlatformDiscovery();
        assertTrue(store.isReady());
        // Looks up deviceAuthRecords in sqlite_master; a count of 1 means the store created its
        // table.
        Cursor tables = store.getReadableDatabase().rawQuery(
                "SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{"deviceAuthRecords"});
        assertEquals(1, tables.getCount());
        tables.close();
    }

    @Test
    public void cloudInetUriGivesTheUriOfARouteOnTheWifiNetwork() {
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The SSID contains a colon, to exercise escaping.
        shadowOf(info).setSSID("home:net");
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
        InetRoute route = new InetRoute();
        route.setIpv4("127.0.0.1");
        route.setUnsecurePort(4000);
        route.setSecurePort(4001);
        route.mac = "aa:bb";

        // Colon separates the fields, so colons inside the SSID and MAC are escaped with a
        // backslash, and the SSID is also quoted.
        assertEquals("uri:urn:inet-endpoint:ssid:\"home\\:net\":mac:aa\\:bb:ipv4:127.0.0.1:unsec:4000:sec:4001",
                new CloudInetUri(route, app).getUri());
    }

    /** A compiled-XML parser over plain text: its first next() gives START_DOCUMENT, as Android's does. */
    private static XmlResourceParser parserOf(String xml) throws Exception {
        final XmlPullParser pull = Xml.newPullParser();
        pull.setInput(new StringReader(xml));
        // A one-element array, so the lambda can flip the flag.
        final boolean[] begun = {false};
        return (XmlResourceParser) Proxy.newProxyInstance(XmlResourceParser.class.getClassLoader(),
                new Class<?>[]{XmlResourceParser.class}, (proxy, method, args) -> {
                    // close is answered here because the pull parser does not implement it, so
                    // invoking it there would fail.
                    if (method.getName().equals("close")) {
                        return null;
                    }
                    if (method.getName().equals("next") && !begun[0]) {
                        begun[0] = true;
                        return XmlPullParser.START_DOCUMENT;
                    }
                    // Every other call goes to the pull parser. A method that the pull parser's
                    // class does not implement would throw from invoke.
                    return method.invoke(pull, args);
                });
    }

    @Test
    public void unknownTagsAreSkippedAndAServiceWithoutSidIsLeftOut() throws Exception {
        ConfigParser parser = new ConfigParser(app, new AppServiceFactory());
        // The input covers an unknown extra tag, a service with no sid, a service with only a sid,
        // and a DIAL application without a name.
        parser.parse(parserOf("<whisperplay><extra/><services>"
                + "<service><sid>a.one</sid><name>x</name><startService>a.One</startService></service>"
                + "<service><startAction>a.Two</startAction></service>"
                + "<service><sid>a.three</sid></service></services>"
                + "<dial><application><name>x</name><dialid>d.one</dialid></application>"
                + "<application><dialid>d.two</dialid></application></dial></whisperplay>"), "a");
        core.getRegistrar().announceAll(parser.services, parser.dialApplications);

        // a.one and a.three are announced; the service without a sid is left out.
        assertTrue(localSids().containsAll(Arrays.asList("a.one", "a.three")));
        // Both DIAL applications are kept, including the one without a name.
        assertEquals(2, parser.dialApplications.size());
        assertEquals("d.two", parser.dialApplications.get(1).getId());
        // Refreshing the first service must start a.One, its startService class, as an Android
        // service.
        parser.services.get(0).refresh();
        assertEquals("a.One", shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
