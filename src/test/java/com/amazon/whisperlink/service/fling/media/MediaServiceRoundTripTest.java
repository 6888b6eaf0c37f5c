package com.amazon.whisperlink.service.fling.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.discovery.rpc.DeviceCallback;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.server.TServer;
import org.apache.thrift.server.TSimpleServer;
import org.apache.thrift.transport.TServerSocket;
import org.apache.thrift.transport.TSocket;
import org.junit.Test;

/** The player service and its status callback over a real thrift connection on 127.0.0.1. */
public class MediaServiceRoundTripTest {

    /** Serves the processor on a free loopback port and returns a connected binary protocol. */
    private static TProtocol connect(TProcessor processor) throws Exception {
        ServerSocket socket = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        TServer server = new TSimpleServer(new TServer.Args(new TServerSocket(socket)).processor(processor));
        Thread thread = new Thread(server::serve);
        thread.setDaemon(true);
        thread.start();
        TSocket transport = new TSocket("127.0.0.1", socket.getLocalPort());
        transport.open();
        return new TBinaryProtocol(transport);
    }

    /** A player that keeps its media source; seek without one is refused with code z.e. */
    private static class TestPlayer implements b_2 {
        String source;

        public void a(String mediaLoc, String mediaName, boolean initialPause, boolean initialSeek, String info) {
            source = mediaLoc;
        }

        public void a(b0 mode, long position) {
            if (source == null) {
                throw TestPlayer.<RuntimeException>sneaky(new SimplePlayerException("no media source", z.e));
            }
        }

        public d0 a() {
            d0 status = new d0(source == null ? c0.d : c0.f, y.d);
            status.setVolume(0.5);
            return status;
        }

        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneaky(Throwable t) throws T {
            throw (T) t;
        }

        public void d() {}
        public void pause() {}
        public void stop() {}
        public long b() { return 0; }
        public long getDuration() { return 0; }
        public a0 c() { return null; }
        public void a(DeviceCallback callback) {}
        public void b(DeviceCallback callback) {}
    }

    @Test
    public void setMediaSourceThenGetStatusThroughThePlayerProcessor() throws Exception {
        TestPlayer player = new TestPlayer();
        MediaServiceClient client = new MediaServiceClient.Factory()
                .getClient(connect(new MediaServiceProcessor<b_2>(player)));

        client.a("http://127.0.0.1/video.mp4", "video", false, false, "{}");
        d0 status = client.a();

        assertEquals("http://127.0.0.1/video.mp4", player.source);
        assertEquals(c0.f, status.c());
        assertEquals(y.d, status.b());
        assertTrue(status.f());
        assertEquals(0.5, status.e(), 0);
        assertFalse(status.g());
    }

    @Test
    public void refusedSeekComesBackWithItsCode() throws Exception {
        b_2 client = new MediaServiceClient.Factory()
                .getClient(connect(new MediaServiceProcessor<b_2>(new TestPlayer())));
        try {
            client.a(b0.d, 1000L);
            fail("seek without a media source was not refused");
        } catch (Exception e) {
            assertTrue(e instanceof SimplePlayerException);
            assertEquals(z.e, ((SimplePlayerException) e).b());
            assertEquals("no media source", e.getMessage());
        }
        // The connection stays usable after the refusal.
        assertEquals(c0.d, client.a().c());
    }

    @Test
    public void statusCallbackReachesTheControllerThroughF0() throws Exception {
        final Object[] received = new Object[3];
        StatusCallback controller = (uuid, status, position) -> {
            received[0] = uuid;
            received[1] = status;
            received[2] = position;
        };
        StatusCallbackClient client = new StatusCallbackClient.Factory().getClient(connect(new StatusCallbackProcessor<StatusCallback>(controller)));
        d0 status = new d0(c0.g, y.h);
        status.setMuted(true);

        client.onStatusChanged("player-uuid", status, 4200L);

        assertEquals("player-uuid", received[0]);
        d0 got = (d0) received[1];
        assertEquals(c0.g, got.c());
        assertEquals(y.h, got.b());
        assertTrue(got.g() && got.d());
        assertFalse(got.f());
        assertEquals(4200L, received[2]);
    }
}
