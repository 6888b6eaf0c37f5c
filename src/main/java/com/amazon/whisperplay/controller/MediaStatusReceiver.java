/*
 * Receives status callbacks from remote players and forwards each one, with its uri, status and
 * position, to WhisperPlayControllerAdapter.updateDevice. getProcessor wraps this same object in a
 * StatusCallbackProcessor, so each incoming status call is dispatched to onStatusChanged, and
 * getImplementation returns that same instance.
 */
package com.amazon.whisperplay.controller;

import com.amazon.whisperlink.service.fling.media.MediaStatus;
import com.amazon.whisperlink.service.fling.media.StatusCallback;
import com.amazon.whisperlink.service.fling.media.StatusCallbackProcessor;

import app.discovery.core.server.CallbackService;

import org.apache.thrift.TProcessor;

/**
 * Receives media status updates from remote players.
 */

public class MediaStatusReceiver extends CallbackService implements StatusCallback {

    @Override
    public void onStatusChanged(String uri, MediaStatus status, long position) {
        WhisperPlayControllerAdapter.updateDevice(uri, status, position);
    }


    @Override
    public Object getImplementation() {
        return this;
    }

    /**
     * @return the processor for incoming status updates
     */
    @Override
    public TProcessor getProcessor() {
        return new StatusCallbackProcessor<StatusCallback>(
                this);
    }
}
