/*
 * Every public method holds the object's lock, so source, state and position change together, and
 * a refused call changes none of them. change copies the callback list and queues one call per
 * callback, with the status and position of that moment, on a single notifier thread, so callbacks
 * hear changes in order and a slow or failing one never holds up the caller.
 */
package standin.player;

import app.discovery.rpc.DeviceCallback;

import com.amazon.whisperlink.service.fling.media.SimplePlayerException;
import com.amazon.whisperlink.service.fling.media.StatusCallbackClient;
import com.amazon.whisperlink.service.fling.media.PlayerMediaInfo;
import com.amazon.whisperlink.service.fling.media.SeekMode;
import com.amazon.whisperlink.service.fling.media.MediaService;
import com.amazon.whisperlink.service.fling.media.MediaState;
import com.amazon.whisperlink.service.fling.media.MediaStatus;
import com.amazon.whisperlink.service.fling.media.StatusCallback;
import com.amazon.whisperlink.service.fling.media.MediaQuality;
import com.amazon.whisperlink.service.fling.media.SimplePlayerErrorCode;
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
 * source are refused without one (SimplePlayerException, code SimplePlayerErrorCode.e); a seek outside the media is
 * refused with code SimplePlayerErrorCode.d.
 */
public class StandInPlayer implements MediaService {
    static final long DURATION = 60000L;

    private String source;
    private String name;
    private MediaState state = MediaState.d;
    private long position;
    private final List<DeviceCallback> callbacks = new ArrayList<DeviceCallback>();
    private final ExecutorService notifier = Executors.newSingleThreadExecutor();

    @Override
    public synchronized void setMediaSource(String mediaLoc, String mediaName, boolean initialPause, boolean initialSeek,
            String info) {
        System.out.println("stand-in player: setMediaSource " + mediaLoc + " (" + mediaName + ")");
        source = mediaLoc;
        name = mediaName;
        position = 0;
        change(initialPause ? MediaState.f : MediaState.g);
    }

    @Override
    public synchronized void play() {
        needSource("play");
        change(MediaState.g);
    }

    @Override
    public synchronized void pause() {
        needSource("pause");
        change(MediaState.h);
    }

    @Override
    public synchronized void stop() {
        needSource("stop");
        position = 0;
        change(MediaState.f);
    }

    @Override
    public synchronized void seek(SeekMode mode, long ms) {
        needSource("seek");
        long to = mode == SeekMode.d ? ms : position + ms;
        if (to < 0 || to > DURATION) {
            throw refuse("seek to " + to + " ms is outside the media", SimplePlayerErrorCode.d);
        }
        position = to;
        change(state);
    }

    @Override
    public synchronized long getPosition() {
        return position;
    }

    @Override
    public synchronized long getDuration() {
        return source == null ? 0 : DURATION;
    }

    @Override
    public synchronized PlayerMediaInfo getMediaInfo() {
        return new PlayerMediaInfo(source, source == null ? null : mediaType(source), name);
    }

    /** The media type the source's name implies (the JDK's table, with HLS and DASH), or null. */
    private static String mediaType(String source) {
        String path = source.toLowerCase();
        return path.endsWith(".m3u8") ? "application/vnd.apple.mpegurl" : path.endsWith(".mpd")
                ? "application/dash+xml" : URLConnection.guessContentTypeFromName(source);
    }

    @Override
    public synchronized MediaStatus getStatus() {
        return new MediaStatus(state, MediaQuality.d);
    }

    @Override
    public synchronized void addStatusCallback(DeviceCallback callback) {
        callbacks.add(callback);
    }

    @Override
    public synchronized void removeStatusCallback(DeviceCallback callback) {
        callbacks.remove(callback);
    }

    private void needSource(String call) {
        if (source == null) {
            throw refuse(call + ": no media source", SimplePlayerErrorCode.e);
        }
    }

    /** Sets the state and hands the new status to every callback, in order, off the caller's thread. */
    private void change(MediaState newState) {
        state = newState;
        final MediaStatus status = new MediaStatus(state, MediaQuality.d);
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
    private static RuntimeException refuse(String message, SimplePlayerErrorCode code) {
        return StandInPlayer.<RuntimeException>sneaky(new SimplePlayerException(message, code));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneaky(Throwable t) throws T {
        throw (T) t;
    }
}
