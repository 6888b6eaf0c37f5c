package standin.player;

import app.discovery.rpc.DeviceCallback;

import com.amazon.whisperlink.service.fling.media.SimplePlayerException;
import com.amazon.whisperlink.service.fling.media.StatusCallbackClient;
import com.amazon.whisperlink.service.fling.media.a0;
import com.amazon.whisperlink.service.fling.media.b0;
import com.amazon.whisperlink.service.fling.media.b_2;
import com.amazon.whisperlink.service.fling.media.c0;
import com.amazon.whisperlink.service.fling.media.d0;
import com.amazon.whisperlink.service.fling.media.StatusCallback;
import com.amazon.whisperlink.service.fling.media.y;
import com.amazon.whisperlink.service.fling.media.z;
import com.amazon.whisperlink.util.ServiceConnection;
import com.amazon.whisperlink.util.WhisperLinkUtil;

import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * STAND-IN, not a real player: the player service ("amzn.thin.pl") of the stand-in player device
 * (see PlayerDevice). It plays nothing. It keeps a media source, a state that play / pause / stop /
 * seek change, a position (moved by seek only) and a fixed duration of 60 s, and after each change
 * calls every registered status callback back with this device's uuid. Calls that need a media
 * source are refused without one (SimplePlayerException, code z.e); a seek outside the media is
 * refused with code z.d.
 */
public class StandInPlayer implements b_2 {
    static final long DURATION = 60000L;

    private String source;
    private String name;
    private c0 state = c0.d;
    private long position;
    private final List<DeviceCallback> callbacks = new ArrayList<DeviceCallback>();
    private final ExecutorService notifier = Executors.newSingleThreadExecutor();

    @Override
    public synchronized void a(String mediaLoc, String mediaName, boolean initialPause, boolean initialSeek,
            String info) {
        System.out.println("stand-in player: setMediaSource " + mediaLoc + " (" + mediaName + ")");
        source = mediaLoc;
        name = mediaName;
        position = 0;
        change(initialPause ? c0.f : c0.g);
    }

    @Override
    public synchronized void d() {
        needSource("play");
        change(c0.g);
    }

    @Override
    public synchronized void pause() {
        needSource("pause");
        change(c0.h);
    }

    @Override
    public synchronized void stop() {
        needSource("stop");
        position = 0;
        change(c0.f);
    }

    @Override
    public synchronized void a(b0 mode, long ms) {
        needSource("seek");
        long to = mode == b0.d ? ms : position + ms;
        if (to < 0 || to > DURATION) {
            throw refuse("seek to " + to + " ms is outside the media", z.d);
        }
        position = to;
        change(state);
    }

    @Override
    public synchronized long b() {
        return position;
    }

    @Override
    public synchronized long getDuration() {
        return source == null ? 0 : DURATION;
    }

    @Override
    public synchronized a0 c() {
        return new a0(source, source == null ? null : mediaType(source), name);
    }

    /** The media type the source's name implies (the JDK's table, with HLS and DASH), or null. */
    private static String mediaType(String source) {
        String path = source.toLowerCase();
        return path.endsWith(".m3u8") ? "application/vnd.apple.mpegurl" : path.endsWith(".mpd")
                ? "application/dash+xml" : URLConnection.guessContentTypeFromName(source);
    }

    @Override
    public synchronized d0 a() {
        return new d0(state, y.d);
    }

    @Override
    public synchronized void a(DeviceCallback callback) {
        callbacks.add(callback);
    }

    @Override
    public synchronized void b(DeviceCallback callback) {
        callbacks.remove(callback);
    }

    private void needSource(String call) {
        if (source == null) {
            throw refuse(call + ": no media source", z.e);
        }
    }

    /** Sets the state and hands the new status to every callback, in order, off the caller's thread. */
    private void change(c0 newState) {
        state = newState;
        final d0 status = new d0(state, y.d);
        final long at = position;
        for (final DeviceCallback callback : new ArrayList<DeviceCallback>(callbacks)) {
            notifier.execute(new Runnable() {
                @Override
                public void run() {
                    ServiceConnection<StatusCallback, StatusCallbackClient> conn =
                            new ServiceConnection<StatusCallback, StatusCallbackClient>(callback, new StatusCallbackClient.Factory());
                    try {
                        conn.connect().onStatusChanged(WhisperLinkUtil.getLocalUuid(), status, at);
                    } catch (Exception e) {
                        System.out.println("stand-in player: status callback failed: " + e);
                    } finally {
                        conn.disconnect();
                    }
                }
            });
        }
    }

    /** The service interface declares no exception: a refusal is thrown undeclared, as the processor expects. */
    private static RuntimeException refuse(String message, z code) {
        return StandInPlayer.<RuntimeException>sneaky(new SimplePlayerException(message, code));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneaky(Throwable t) throws T {
        throw (T) t;
    }
}
