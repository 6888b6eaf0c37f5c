/*
 * Represents one remote player, identified by its Device, and runs every Player operation as a
 * task on the player's own single-thread executor. invokeService wraps a ServiceCall so that, on
 * the executor thread, it opens a connection through
 * WhisperPlayControllerAdapter.createConnection, runs the call against the connected MediaService,
 * turns failures into exceptions and disconnects in a finally block. With one worker thread and a
 * FIFO queue, this player's operations run one at a time in the order they were submitted. Status
 * listeners share one list: addStatusListener attaches the adapter's handler remotely,
 * removeStatusListener detaches it when the list becomes empty, and notifyStatusChanged converts
 * each pushed MediaStatus for every listener.
 */
package com.amazon.whisperplay.controller;

import android.os.Build;
import android.util.Log;

import app.discovery.rpc.Device;
import app.discovery.rpc.DeviceCallback;

import com.amazon.whisperlink.service.fling.media.SimplePlayerException;
import com.amazon.whisperlink.service.fling.media.PlayerMediaInfo;
import com.amazon.whisperlink.service.fling.media.SeekMode;
import com.amazon.whisperlink.service.fling.media.MediaService;
import com.amazon.whisperlink.service.fling.media.MediaState;
import com.amazon.whisperlink.service.fling.media.MediaStatus;
import com.amazon.whisperlink.service.fling.media.MediaQuality;
import com.amazon.whisperlink.service.fling.media.SimplePlayerErrorCode;
import com.amazon.whisperlink.util.ServiceConnection;
import com.amazon.whisperlink.util.o;

import com.amazon.whisperplay.playback.MediaInfo;
import com.amazon.whisperplay.playback.MediaStatusListener;
import com.amazon.whisperplay.playback.PlaybackSession;
import com.amazon.whisperplay.playback.PlaybackSession.PlaybackQuality;
import com.amazon.whisperplay.playback.PlaybackSession.PlaybackState;
import com.amazon.whisperplay.playback.PositionMode;
import com.amazon.whisperplay.player.Player;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An object which represents a single remote device (player).
 *
 */
class PlayerDeviceImpl implements Player {
    /**
     * Supplies the id, name and connection target; equals, hashCode and toString all read from it.
     */
    private Device device;
    
    /**
     * Created once in the constructor and never replaced; every remote call of this player is
     * queued here.
     */
    private ExecutorService executor;
    /**
     * Copy-on-write. Entries are added on the executor thread, and only after the remote
     * registration call has returned. They are removed on the caller's thread, while the thread
     * that delivers status changes iterates over them.
     */
    private List<MediaStatusListener> statusListeners = new CopyOnWriteArrayList<MediaStatusListener>();
    
    PlayerDeviceImpl(Device d) {
        device = d;
        executor = new SingleThreadExecutor();
    }
    
    @Override
    public PendingResult<MediaInfo> getMediaInfo() {
        // Copies source, MIME type and metadata from the remote PlayerMediaInfo into the public
        // MediaInfo type; this runs later on the executor thread, not when getMediaInfo returns.
        return invokeService(new ServiceCall<MediaInfo>() {
            @Override
            public MediaInfo call(MediaService client) {
                PlayerMediaInfo info = client.getMediaInfo();
                return new MediaInfo(info.getSource(), info.getMimeType(), info.getMetadata());
            }
        }, "Cannot get Media info from media device");
    }

    /* (non-Javadoc)
     * @see com.amazon.whisperplay.player.Player#play()
     */
    @Override
    public PendingResult<Void> play() {
        // Returns at once with a pending result; the remote play runs only after any calls already
        // queued for this player have finished.
        return invokeService(new ServiceCall<Void>() {
            @Override
            public Void call(MediaService client) {
                client.play();
                return null;
            }
        }, "Cannot play media device");
    }

    /* (non-Javadoc)
     * @see com.amazon.whisperplay.player.Player#getId()
     */
    @Override
    public String getId() {
        return device.getUuid();
    }

    /**
     * Any Player with the same id is equal, even one of another class; this agrees with hashCode,
     * which also uses only the id.
     */
    @Override
    public boolean equals(Object other) {
        boolean isEqual = false;
        if (other instanceof Player) {
            Player that = (Player) other;
            isEqual = this.getId().equals(that.getId());
        }
        return isEqual;
    }

    /* (non-Javadoc)
     * @see com.amazon.whisperplay.player.Player#getDuration()
     */
    @Override
    public PendingResult<Long> getDuration() {
        // The remote long is boxed into the Long result; its unit is whatever the remote service
        // reports.
        return invokeService(new ServiceCall<Long>() {
            @Override
            public Long call(MediaService client) {
                return client.getDuration();
            }
        }, "Cannot get Duration from media device");
    }

    /* (non-Javadoc)
     * @see com.amazon.whisperplay.player.Player#getName()
     */
    @Override
    public String getName() {
        return device.getName();
    }

    @Override
    public int hashCode() {
        // Hashes only the id, so two instances for the same device land in the same bucket and
        // compare equal.
        return getId().hashCode();
    }

    /* (non-Javadoc)
     * @see com.amazon.whisperplay.player.Player#pause()
     */
    @Override
    public PendingResult<Void> pause() {
        return invokeService(new ServiceCall<Void>() {
            @Override
            public Void call(MediaService client) {
                client.pause();
                return null;
            }
        }, "Cannot pause media device");
    }

    /* (non-Javadoc)
     * @see com.amazon.whisperplay.player.Player#stop()
     */
    @Override
    public PendingResult<Void> stop() {
        return invokeService(new ServiceCall<Void>() {
            @Override
            public Void call(MediaService client) {
                client.stop();
                return null;
            }
        }, "Cannot stop media device");
    }

    @Override
    public String toString() {
        // A device named Kitchen with uuid 1234 prints as Kitchen (1234).
        return device.getName() + " (" + device.getUuid() + ")";
    }

    /* (non-Javadoc)
     * @see com.amazon.whisperplay.player.Player#getPosition()
     */
    @Override
    public PendingResult<Long> getPosition() {
        // Read fresh from the device on each call; nothing is cached here between calls.
        return invokeService(new ServiceCall<Long>() {
            @Override
            public Long call(MediaService client) {
                return client.getPosition();
            }
        }, "Cannot get Position from media device");
    }

    /* (non-Javadoc)
     * @see com.amazon.whisperplay.player.Player#getStatus()
     */
    @Override
    public PendingResult<PlaybackSession> getStatus() {
        // Uses the same convertStatus mapping as pushed updates in notifyStatusChanged, so polled
        // and pushed states agree.
        return invokeService(new ServiceCall<PlaybackSession>() {
            @Override
            public PlaybackSession call(MediaService client) {
                MediaStatus status = client.getStatus();
                return convertStatus(status);
            }
            
        }, "Cannot get Status from media device");
    }

    /* (non-Javadoc)
     * @see com.amazon.whisperplay.player.Player#removeStatusListener(com.amazon.whisperplay.playback.MediaStatusListener)
     */
    @Override
    public PendingResult<Void> removeStatusListener(
            final MediaStatusListener listener) {
        // The local list changes at once on the caller's thread, before any remote call; removing
        // a listener that is not present changes nothing but still reaches the emptiness check.
        statusListeners.remove(listener);
        // The adapter's current handler; null means there is no remote callback to detach.
        final DeviceCallback callback = WhisperPlayControllerAdapter.getHandler();
        
        // The remote callback is torn down only when the last listener goes, since while others
        // remain the device must keep sending updates.
        if (statusListeners.isEmpty()) {
            
            if (callback != null) {
                // The handler is unregistered locally right away on the caller's thread, while the
                // remote removeStatusCallback waits its turn on the executor.
                WhisperPlayControllerAdapter.unregisterHandlerForDevice(device);
                return invokeService(new ServiceCall<Void>() {
                    @Override
                    public Void call(MediaService client) {
                        Log.d("PlayerDeviceImpl", "removeStatusListener - connected, calling client" + client);
                        client.removeStatusCallback(callback);
                        Log.d("PlayerDeviceImpl", "removeStatusListener - returning");
                        return null;
                    }
                }, "Cannot remove StatusListener");
            } else {
                // Skip the call since we don't have a callback
                Log.d("PlayerDeviceImpl", "removeStatusListener - skipping call");
                // A no-op task that is run immediately, so the result is already done and
                // setListener on it calls its listener at once.
                ResultFuture<Void> r = new ResultFuture<Void>(new Runnable() {
                    public void run() {
                    }
                }, null);
                r.run(); // Already done, just trigger the notifications.
                return r;
            }
            
        } else {
            // Skip the call since there are still listeners
            ResultFuture<Void> r = new ResultFuture<Void>(new Runnable() {
                public void run() {
                }
            }, null);
            r.run(); // Already done, just trigger the notifications.
            // Returned completed with no remote call; the remote callback stays because the
            // remaining listeners still rely on it.
            return r;
        }
        
    }

    /**
     * One remote operation against an already connected MediaService; any exception it throws is
     * translated by invokeService.
     */
    private static interface ServiceCall<T> {
        T call(MediaService client) throws Exception;
    }

    /* (non-Javadoc)
     * @see com.amazon.whisperplay.player.Player#seek(com.amazon.whisperplay.playback.PositionMode, long)
     */
    @Override
    public PendingResult<Void> seek(final PositionMode positionMode,
            final long milliseconds) {
        return invokeService(new ServiceCall<Void>() {
            @Override
            public Void call(MediaService client) {
                // Absolute maps to SeekMode.d and every other PositionMode maps to SeekMode.e. The
                // milliseconds value is passed through unchanged.
                client.seek(
                        positionMode == PositionMode.Absolute? SeekMode.d
                            : SeekMode.e, milliseconds);
                return null;
            }
        }, "Cannot seek on media device");
    }

    /*
     * (non-Javadoc)
     * @see com.amazon.whisperplay.player.Player#setMediaSource(java.lang.String, java.lang.String, boolean, boolean)
     */
    @Override
	public PendingResult<Void> setMediaSource(final String mediaLoc, final String mediaName,
    		final boolean initialPause, final boolean initialSeek) {
        // Checked on the caller's thread, so a null location fails right away instead of inside
        // the executor task; mediaName is not checked.
        if (mediaLoc == null) {
            throw new NullPointerException("mediaLoc is null");
        }
        return invokeService(new ServiceCall<Void>() {
            @Override
            public Void call(MediaService client) {
            	// Describes the sending device and app, and is passed as a JSON string in the last
            	// argument of setMediaSource.
            	JSONObject info = new JSONObject();
            	
            	// A JSONException is only logged; the call below still goes out with whatever keys
            	// were put before it.
            	try {
            		info.put("Manufacturer", Build.MANUFACTURER);
                	info.put("DeviceModel", Build.MODEL);
                	info.put("OSVersion", "Android-" + Build.VERSION.RELEASE);
                	info.put("PackageName", "Android-" + WhisperPlayControllerAdapter.getPackageName());
                	info.put("FlingSDKVersion", "Android-1.3.0");
                	info.put("Uuid", o.b());
            	}
            	catch(JSONException ex) {
            		Log.e("PlayerDeviceImpl", "setMediaSource info error");
            	}
            	
                client.setMediaSource(mediaLoc, mediaName, initialPause, initialSeek, info.toString());
                return null;
            }
        }, "Cannot set Url on media device");
    }
    
    /**
     * Simplified Future implementation which allows for a single completion listener to register.
     * 
     */
    private class ResultFuture<T> extends FutureTask<T> implements Player.PendingResult<T> {
        /**
         * The Runnable form, used for the already-completed results here and by
         * SingleThreadExecutor for Runnable submissions; get() then returns result.
         */
        public ResultFuture(Runnable r, T result) {
            super(r, result);
        }
        
        /**
         * The Callable form, which invokeService reaches through SingleThreadExecutor.newTaskFor,
         * so executor.submit hands back a ResultFuture.
         */
        public ResultFuture(Callable<T> c) {
            super(c);
        }

        /**
         * setListener and done both lock this future. A listener set before completion is stored
         * and later called by done, usually on the executor thread; one set after completion is
         * called at once on the caller's thread; a second listener set before completion replaces
         * the first.
         */
        @Override
        public synchronized void setListener(CompletionListener<T> listener) {
            // Check if we are already complete
            if (this.isDone()) {
                listener.futureIsNow(this);
            } else {
                // Only allow one listener
                this.listener = listener;
            }
        }

        /**
         * FutureTask calls done once the task has finished, failed or been cancelled, on the
         * thread that completed it.
         */
        @Override
        protected synchronized void done() {
            if (listener != null) {
                listener.futureIsNow(this);
            }
        }

        private CompletionListener<T> listener;
    }
    

    
    /*
     * (non-Javadoc)
     * @see com.amazon.whisperplay.player.Player#addStatusListener(com.amazon.whisperplay.playback.MediaStatusListener)
     */

    @Override
    public PendingResult<Void> addStatusListener(final MediaStatusListener listener) {
        // A non-null handler must be attached remotely before the listener counts; null takes the
        // local-only path below.
        DeviceCallback callback = WhisperPlayControllerAdapter.registerHandlerForDevice(device);
        Log.d("PlayerDeviceImpl", "addStatusListener - cb:" + callback);
        if (callback != null) {
            final DeviceCallback currentHandler = callback;
            return invokeService(new ServiceCall<Void>() {
                @Override
                public Void call(MediaService client) {
                    Log.d("PlayerDeviceImpl", "addStatusListener - connected, calling client" + client);
                    client.addStatusCallback(currentHandler);
                    // Records this instance in the adapter's player map under the device uuid, and
                    // only after addStatusCallback has returned without error.
                    WhisperPlayControllerAdapter.getDevicePlayers().put(device.getUuid(), PlayerDeviceImpl.this);
                    // Added last, so if the remote call throws, the listener is not kept and the
                    // failure is reported through the pending result.
                    statusListeners.add(listener);
                    Log.d("PlayerDeviceImpl", "addStatusListener - returning");

                    return null;
                }
            }, "Cannot add StatusListener");
        } else {
            // Skip the call since we don't have a handler
            Log.d("PlayerDeviceImpl", "addStatusListener - skipping call");
            // The device's callback is registered already (or there is no handler): the listener
            // joins the others without a remote call. The caller gets a successful result.
            statusListeners.add(listener);
            ResultFuture<Void> r = new ResultFuture<Void>(new Runnable() {
                public void run() {
                }
            }, null);
            r.run(); // Already done, just trigger the notifications.
            return r;
            
        }
    }

    /**
     * Wraps the ServiceCall in a Callable and submits it; the connection is created and closed
     * inside the task, so each operation uses its own connection.
     */
    private <T> PendingResult<T> invokeService(final ServiceCall<T> call, final String description) {
        Callable<T> serviceCallable = new Callable<T>() {
            @Override
            public T call() throws IOException {
                // Connection creation, connect, the call and disconnect all happen on the executor
                // thread, never on the caller's.
                ServiceConnection<MediaService, ?> connection = WhisperPlayControllerAdapter.createConnection(device);
                Log.d("PlayerDeviceImpl", "callService.run() - connection=" + connection);
                
                try {
                    MediaService client = connection.connect();
                    Log.d("PlayerDeviceImpl", "callService.run() - client=" + client);
                    T result = call.call(client);
                    return result;
                    
                } catch (SimplePlayerException spe) {
                    Log.e("PlayerDeviceImpl", "SimplePlayerException: ", spe);
                    // SimplePlayerErrorCode.d becomes IllegalArgumentException, and .e IllegalStateException.
                    // Any other code becomes an IOException carrying the description. Callers see
                    // these as the cause of the ExecutionException thrown by get().
                    if (spe.getCode() == SimplePlayerErrorCode.d) {
                        throw new IllegalArgumentException(spe.getMessage());
                    }
                    if (spe.getCode() == SimplePlayerErrorCode.e) {
                        throw new IllegalStateException(spe.getMessage());
                    }
                    throw new IOException(description, spe);
                    
                } catch (Exception e) {
                    // Reached by failures from connect or the call that are not
                    // SimplePlayerException; the IllegalArgumentException and
                    // IllegalStateException thrown in the catch above are not caught here, because
                    // a catch clause does not catch exceptions thrown in a sibling catch.
                    Log.e("PlayerDeviceImpl", "Exception: ", e);
                    throw new IOException(description, e);
                    
                } finally {
                    // Runs after success and after every failure caught above, before the result
                    // or exception reaches the future.
                    connection.disconnect();
                }
            }
        };
        // The cast holds because SingleThreadExecutor.newTaskFor makes every submitted task a
        // ResultFuture.
        return (PendingResult<T>) executor.submit(serviceCallable);
    }
    

    /**
     * Maps MediaState and MediaQuality constants one to one onto PlaybackState and
     * PlaybackQuality. A state matching none of the seven listed, null included, becomes Error,
     * and a quality matching none of the five listed becomes Good.
     */
    private PlaybackSession convertStatus(MediaStatus status) {
        
        MediaState playState = status.getState();
        PlaybackState pbState;
        if (playState == MediaState.d) {
            pbState = PlaybackState.NoSource;
        
        } else if (playState == MediaState.e) {
            pbState = PlaybackState.PreparingMedia;
        
        } else if (playState == MediaState.f) {
            pbState = PlaybackState.ReadyToPlay;
        
        } else if (playState == MediaState.g) {
            pbState = PlaybackState.Playing;
        
        } else if (playState == MediaState.h) {
            pbState = PlaybackState.Paused;
        
        } else if (playState == MediaState.i) {
            pbState = PlaybackState.Seeking;
        
        } else if (playState == MediaState.j) {
            pbState = PlaybackState.Finished;
        
        } else {
            pbState = PlaybackState.Error;
        }
            
        MediaQuality pbQuality = status.getQuality();
        PlaybackQuality pbPlaybackQuality;
        if (pbQuality == MediaQuality.h) {
            pbPlaybackQuality = PlaybackQuality.ErrorChannel;
        
        } else if (pbQuality == MediaQuality.g) {
            pbPlaybackQuality = PlaybackQuality.ErrorContent;
        
        } else if (pbQuality == MediaQuality.f) {
            pbPlaybackQuality = PlaybackQuality.WarningContent;
        
        } else if (pbQuality == MediaQuality.e) {
            pbPlaybackQuality = PlaybackQuality.WarningBandwidth;
        
        } else if (pbQuality == MediaQuality.i) {
            pbPlaybackQuality = PlaybackQuality.ErrorUnknown;
        } else {
            pbPlaybackQuality = PlaybackQuality.Good;
        }
        // Volume and muted are copied only when the remote status marks them as set; otherwise the
        // session keeps its own defaults.
        PlaybackSession pbStatus = new PlaybackSession(pbState, pbPlaybackQuality);
        if(status.isSetVolume())
        	pbStatus.setVolume(status.getVolume());
        if(status.isSetMuted())
        	pbStatus.setMuted(status.isMuted());
        
        return pbStatus;
    }
    
    /**
     * Notifies all registered status listeners of a playback status change.
     */
    final void notifyStatusChanged(MediaStatus status, long position) {
        // Iterates a snapshot of the copy-on-write list, so a listener removed during delivery may
        // still get this update. Each listener gets its own PlaybackSession from convertStatus,
        // and an exception from one is logged without stopping the rest.
        for (MediaStatusListener msl : statusListeners) {
            try {
                msl.onStatusChange(convertStatus(status), position);
            } catch (Exception e) {
                Log.e("PlayerDeviceImpl", "Error calling status listener", e);
            }
            
        }
    }
    
    /**
     * An executor whose tasks are all ResultFutures, so submit returns something that can be
     * handed out as a PendingResult.
     */
    private class SingleThreadExecutor extends ThreadPoolExecutor {
        public SingleThreadExecutor() {
            // At most one thread, with an unbounded queue, so submissions are never rejected for
            // lack of capacity while the executor is running. The thread ends after 10 s idle, so
            // a discarded player can be collected and finalized.
            super(1, 1, 10000L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
            allowCoreThreadTimeOut(true);
        }
        
        /**
         * Shuts the pool down when the executor itself is garbage collected.
         */
        @Override
        public void finalize() {
            this.shutdown();
        }

        /**
         * Both newTaskFor forms are overridden so that submit returns a ResultFuture for Callable
         * and Runnable tasks alike.
         */
        @Override
        protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
            return new ResultFuture<T>(callable);
        }

        @Override
        protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
            return new ResultFuture<T>(runnable, value);
        }
    }
}
