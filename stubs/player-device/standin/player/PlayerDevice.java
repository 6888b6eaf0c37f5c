/*
 * Runs as a JUnit test through JUnitCore so that Robolectric can host the platform in a plain JVM,
 * and the process exits with 0 only if serve returns without throwing. serve first stores the uuid
 * as the Android id and sets up the network, then registers the platform, starts a server for the
 * player service, asks the registrar for this device's routes, and blocks reading standard input.
 * READY shows routes=null when the registrar returns no device.
 */
package standin.player;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import app.discovery.rpc.Device;
import app.discovery.rpc.DiscoveryClient;
import app.discovery.rpc.Registrar;
import app.discovery.rpc.Service;
import app.link.core.server.connection.ConnectionCallback;
import app.link.core.server.connection.ConnectionManager;
import app.server.Processor;
import app.server.ServiceProcessor;
import app.server.WpServer;

import com.amazon.whisperlink.service.fling.media.MediaServiceProcessor;
import com.amazon.whisperlink.service.fling.media.MediaService;
import com.amazon.whisperlink.util.ServiceConnection;
import com.amazon.whisperlink.util.WhisperLinkUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.thrift.TProcessor;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * STAND-IN PLAYER DEVICE, not a real device: a separate program on this machine that lets the
 * casting SDK (PlayerDiscovery) find and control a player. It runs the project's own platform in
 * its own JVM, hosted in Robolectric, under its own device uuid (system property player.uuid,
 * default "standin-player", given to the platform as the Android id), so that the controller sees
 * it as a remote device. The platform serves the registrar and the device manager ("amzn.dmgr",
 * which answers the exchange of service lists) on 127.0.0.1, and advertises the device over mDNS
 * on the loopback interface. Beside them it registers the
 * player service "amzn.thin.pl" (StandInPlayer, served through the project's MediaServiceProcessor).
 *
 * <p>Start: see README ("The stand-in player device"). It prints "READY uuid=... routes=..." once
 * the player service is registered, and stops (deregistering everything) when its standard input
 * ends or reads "stop".
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerDevice {
    public static final String PLAYER_SID = "amzn.thin.pl";

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(PlayerDevice.class).wasSuccessful() ? 0 : 1);
    }

    /** The player service as the platform's server registers and serves it. */
    static class PlayerService extends ServiceProcessor {
        private final MediaService player;
        private final Service description = new Service(PLAYER_SID, "Stand-in player", 0, 0, 0, (short) 1);

        PlayerService(MediaService player) {
            this.player = player;
        }

        @Override
        public Service getService() {
            return description;
        }

        @Override
        public TProcessor getProcessor() {
            return new MediaServiceProcessor<MediaService>(player);
        }
    }

    private static final ConnectionCallback PLATFORM = new ConnectionCallback() {
        public void onConnected() { }
        public void onDisconnected() { }
        public void onFailure(int code) {
            System.out.println("stand-in player device: the platform failed to start, code " + code);
        }
        public void onError(int code) { }
    };

    /** Robolectric's host has no network: tell the platform a Wi-Fi network is up (mDNS runs on 127.0.0.1). */
    public static void connectNetwork(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void serve() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID,
                System.getProperty("player.uuid", "standin-player"));
        connectNetwork(context);
        ConnectionManager.register(context, PLATFORM);
        WpServer server = WhisperLinkUtil.createProcessor(new Processor[] {new PlayerService(new StandInPlayer())}, 4);
        server.start();

        ServiceConnection<Registrar, DiscoveryClient> registrar = WhisperLinkUtil.openDefaultRegistrarConnection();
        Device self;
        try {
            self = registrar.connect().getDevice(WhisperLinkUtil.getLocalUuid());
        } finally {
            registrar.disconnect();
        }
        System.out.println("READY uuid=" + WhisperLinkUtil.getLocalUuid() + " routes=" + (self == null ? null : self.getRoutes()));

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
        }
        server.stop();
        ConnectionManager.unregister(PLATFORM);
        System.out.println("STOPPED");
    }
}
