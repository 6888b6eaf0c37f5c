/*
 * Runs the MediaService and StatusCallback processors behind a Thrift TSimpleServer on a loopback
 * port and drives them through their generated clients over the binary protocol. A call goes from
 * the client over the socket to the processor and then to TestPlayer or the controller lambda;
 * results and declared exceptions come back the same way. The tests check that MediaStatus fields
 * that were set arrive set and unset ones arrive unset. They also check that a player exception
 * reaches the caller with its code and message. Every connect call starts its own server thread,
 * which is never stopped; marking it a daemon keeps it from holding the JVM open.
 */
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
        // Port 0 makes the system pick a free port, the backlog is 10, and the socket is bound to
        // loopback only; the chosen port is read back for the client socket.
        ServerSocket socket = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        TServer server = new TSimpleServer(new TServer.Args(new TServerSocket(socket)).processor(processor));
        // serve blocks, so it gets its own thread; TSimpleServer handles one client at a time,
        // which is enough because each test opens one connection.
        Thread thread = new Thread(server::serve);
        thread.setDaemon(true);
        thread.start();
        TSocket transport = new TSocket("127.0.0.1", socket.getLocalPort());
        // The server socket has been bound and listening since it was created, so this connect is
        // queued by the backlog even if serve has not started accepting yet.
        transport.open();
        return new TBinaryProtocol(transport);
    }

    /** A player that keeps its media source; seek without one is refused with code SimplePlayerErrorCode.e. */
    private static class TestPlayer implements MediaService {
        String source;

        public void setMediaSource(String mediaLoc, String mediaName, boolean initialPause, boolean initialSeek, String info) {
            source = mediaLoc;
        }

        public void seek(SeekMode mode, long position) {
            if (source == null) {
                // sneaky casts the throwable to a type parameter taken as RuntimeException here,
                // so the exception can be thrown from a method with no throws clause for it. The
                // outer throw is never reached; it only tells the compiler the branch ends.
                throw TestPlayer.<RuntimeException>sneaky(new SimplePlayerException("no media source", SimplePlayerErrorCode.e));
            }
        }

        public MediaStatus getStatus() {
            // Without a source the state is d, and with one it is f; volume is set and muted is
            // left unset, which is what the first test checks on the client side.
            MediaStatus status = new MediaStatus(source == null ? MediaState.d : MediaState.f, MediaQuality.d);
            status.setVolume(0.5);
            return status;
        }

        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneaky(Throwable t) throws T {
            throw (T) t;
        }

        public void play() {}
        public void pause() {}
        public void stop() {}
        public long getPosition() { return 0; }
        public long getDuration() { return 0; }
        public PlayerMediaInfo getMediaInfo() { return null; }
        public void addStatusCallback(DeviceCallback callback) {}
        public void removeStatusCallback(DeviceCallback callback) {}
    }

    @Test
    public void setMediaSourceThenGetStatusThroughThePlayerProcessor() throws Exception {
        TestPlayer player = new TestPlayer();
        MediaServiceClient client = new MediaServiceClient.Factory()
                .getClient(connect(new MediaServiceProcessor<MediaService>(player)));

        // The other arguments are sent too, but TestPlayer keeps only the location.
        client.setMediaSource("http://127.0.0.1/video.mp4", "video", false, false, "{}");
        MediaStatus status = client.getStatus();

        // The getStatus round trip has already completed on this thread, so setMediaSource was
        // handled before player.source is read.
        assertEquals("http://127.0.0.1/video.mp4", player.source);
        assertEquals(MediaState.f, status.getState());
        assertEquals(MediaQuality.d, status.getQuality());
        assertTrue(status.isSetVolume());
        assertEquals(0.5, status.getVolume(), 0);
        assertFalse(status.isSetMuted());
    }

    @Test
    public void refusedSeekComesBackWithItsCode() throws Exception {
        MediaService client = new MediaServiceClient.Factory()
                .getClient(connect(new MediaServiceProcessor<MediaService>(new TestPlayer())));
        try {
            // The mode does not matter: with no source, every seek is refused.
            client.seek(SeekMode.d, 1000L);
            fail("seek without a media source was not refused");
        } catch (Exception e) {
            assertTrue(e instanceof SimplePlayerException);
            // Both the code and the message survive the trip from the server to the client.
            assertEquals(SimplePlayerErrorCode.e, ((SimplePlayerException) e).getCode());
            assertEquals("no media source", e.getMessage());
        }
        // The connection stays usable after the refusal.
        assertEquals(MediaState.d, client.getStatus().getState());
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
        // The opposite flag pattern from the player test: muted is set and volume is unset.
        MediaStatus status = new MediaStatus(MediaState.g, MediaQuality.h);
        status.setMuted(true);

        client.onStatusChanged("player-uuid", status, 4200L);

        assertEquals("player-uuid", received[0]);
        MediaStatus got = (MediaStatus) received[1];
        assertEquals(MediaState.g, got.getState());
        assertEquals(MediaQuality.h, got.getQuality());
        assertTrue(got.isSetMuted() && got.isMuted());
        assertFalse(got.isSetVolume());
        // The long was autoboxed to Long when it was stored in Object[], so 4200L is compared as a
        // Long.
        assertEquals(4200L, received[2]);
    }
}
