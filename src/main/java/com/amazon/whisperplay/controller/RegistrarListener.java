/*
 * Listens for registrar callbacks and turns add and remove events for one named service into
 * player discovered and lost notifications on WhisperPlayControllerAdapter. Each add or remove
 * event first passes through o.f(device), and a true result drops it. serviceAdded also ignores
 * events whose protocol is "tcomm", while serviceRemoved reports every matching removal whatever
 * its protocol. searchComplete and discoveryComplete only log. getProcessor wraps this object in a
 * RegistrarCallback.Processor so incoming registrar calls reach these methods.
 */
package com.amazon.whisperplay.controller;

import android.util.Log;

import app.discovery.rpc.Device;
import app.discovery.core.rpc.RegistrarCallback;
import app.discovery.rpc.Service;
import app.discovery.core.server.CallbackService;

import com.amazon.whisperlink.util.o;

import org.apache.thrift.TProcessor;

/**
 * Receives registrar callbacks when player services are added or removed.
 */
class RegistrarListener extends CallbackService implements RegistrarCallback.Iface {

    /**
     * The service name this listener matches.
     */
    private final String serviceName;

    RegistrarListener(String serviceName) {
        this.serviceName = serviceName;
    }

    @Override
    public void searchComplete(String id) {
        Log.d("RegistrarListener", "RegistrarCb: search complete entered");
    }

    @Override
    public void serviceRemoved(Device device, Service service, String protocol) {
        if (o.f(device)) {
            return;
        }

        // Exact, case-sensitive comparison with the name given to the constructor; events for any
        // other service are ignored.
        if (service.getServiceName().equals(serviceName)) {
            Log.d("RegistrarListener", "RegistrarCb: route removed - " + device.getUuid() + " [" + protocol + "] remain routes" + device.getRoutes().toString());
            WhisperPlayControllerAdapter.notifyPlayerLost(device);
        }

    }

    @Override
    public TProcessor getProcessor() {
        Log.d("RegistrarListener", "RegistrarCb: create processor");

        return new RegistrarCallback.Processor<RegistrarCallback.Iface>(this);
    }

    @Override
    public void discoveryComplete(String id) {
        Log.d("RegistrarListener", "RegistrarCb: discovery complete");
    }

    @Override
    public Object getImplementation() {
        return this;
    }

    @Override
    public void serviceAdded(Device device, Service service, String protocol) {
        if (o.f(device)) {
            return;
        }

        if (service.getServiceName().equals(serviceName)) {
            if (protocol.equals("tcomm")) {
                return;
            }
            Log.d("RegistrarListener", "RegistrarCb: service added - " + device.getUuid() + " [" + protocol + "]");
            WhisperPlayControllerAdapter.notifyPlayerDiscovered(device);
        }
    }
}
