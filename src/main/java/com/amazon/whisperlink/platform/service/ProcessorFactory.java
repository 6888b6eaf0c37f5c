/*
 * As an l, this component is looked up by this interface through p.a(Class) and p.b(Class), like
 * the other platform components.
 */
package com.amazon.whisperlink.platform.service;

import app.discovery.rpc.server.connection.ConnectionPolicy;
import app.server.Processor;

import com.amazon.whisperlink.platform.l;

/**
 * A platform component adding one processor to every server built from processors: it is given
 * the server's processors and connection policy, and may return null to add none.
 */
public interface ProcessorFactory extends l {
    Processor createProcessor(Processor[] processors, ConnectionPolicy connectionPolicy);
}
