/*
 * Writes an i32 status code followed by a header map, and reads the two back in the same order.
 */
package com.amazon.whisperlink.transport;

import java.util.Map;

import org.apache.thrift.TException;
import org.apache.thrift.transport.TTransport;

/**
 * Reads and writes the answer to a connection header: a status code (200 when the connection is
 * accepted) followed by a map of strings.
 */
public class ResponseHeaderProtocol extends ConnectionHeaderProtocol {
    public ResponseHeaderProtocol(TTransport transport) {
        super(transport);
    }

    public void writeResponse(int code, Map<String, String> headers) throws TException {
        writeI32(code);
        writeHeader(headers);
    }

    /** Reads the code and puts the headers into the given map. */
    public int readResponse(Map<String, String> headers) throws TException {
        int code = readI32();
        // Merges the headers into the caller's map, replacing entries with the same key and
        // keeping all others.
        headers.putAll(readHeader());
        return code;
    }
}
