/*
 * Checks connectivity verification on top of DiscoveryPlatform's registrar, explorers and serve
 * helper. A found device whose device-manager port is closed must be dropped. A lost device whose
 * device manager answers must come back. Presence is always read through getKnownDevices and
 * waited for by polling, because verification completes off the test thread.
 */
package app.discovery.verification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.device.callback.DiscoveryPlatform;
import app.discovery.rpc.Device;
import app.discovery.rpc.DeviceService;
import app.discovery.rpc.DiscoveryProcessor;
import app.discovery.rpc.ServiceFilter;

import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.Arrays;

import org.junit.Test;

/**
 * Connectivity verification of found and lost devices: a device's answer is a connection to its
 * device manager.
 */
public class VerificationTest extends DiscoveryPlatform {
    /**
     * Queries with a filter whose fields are both null, then scans the result by uuid.
     */
    private boolean known(String uuid) throws Exception {
        for (Device device : registrar.getKnownDevices(new ServiceFilter(null, null))) {
            if (uuid.equals(device.getUuid())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Polls up to 50 times, 100 ms apart (about 5 s), then reports whether the wanted state was
     * reached.
     */
    private boolean await(String uuid, boolean known) throws Exception {
        for (int tries = 0; tries < 50 && known(uuid) != known; tries++) {
            Thread.sleep(100);
        }
        return known(uuid) == known;
    }

    @Test
    public void aFoundDeviceThatDoesNotAnswerIsReportedLost() throws Exception {
        int closed;
        // A port is bound and released at once, so connecting to it afterwards is expected to be
        // refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        Device device = remote("silent-1", closed);
        explorers.onDeviceFound(explorer, device);
        assertTrue(known("silent-1"));

        registrar.verifyConnectivity(Arrays.asList(device));
        assertTrue(await("silent-1", false));
    }

    /**
     * The lost side waits a minute before it asks a device (a fixed default); its package-private
     * interval lets the check run at once.
     */
    @Test
    public void aLostDeviceThatAnswersIsFoundAgain() throws Exception {
        // A device manager whose every call returns null; the test only needs its connection to be
        // accepted.
        DeviceService dmgr = (DeviceService) Proxy.newProxyInstance(DeviceService.class.getClassLoader(),
                new Class<?>[] {DeviceService.class}, (proxy, m, args) -> null);
        Device device = remote("back-1", serve(new DiscoveryProcessor<DeviceService>(dmgr)));
        explorers.onDeviceFound(explorer, device);
        // Found and then lost leaves the device unknown, which is the starting point for the
        // lost-side check.
        explorers.onDeviceLost(explorer, device);
        assertEquals(false, known("back-1"));

        // Built on the core registrar's search manager. start must come before scheduleLostCheck,
        // and stop ends the verifier once the device is back.
        DeviceLostVerifier lost = new DeviceLostVerifier(core.getRegistrar().getSearchManager(), 0);
        lost.start();
        lost.scheduleLostCheck("back-1", "inet");
        assertTrue(await("back-1", true));
        lost.stop();
    }
}
