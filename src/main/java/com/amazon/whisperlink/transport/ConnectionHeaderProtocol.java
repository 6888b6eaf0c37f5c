/*
 * Adds a header codec to the binary protocol. writeHeader sends a string-to-string map as one
 * thrift map, and readHeader reads such a map back into a new HashMap. ResponseHeaderProtocol
 * builds its answer on the same map format.
 */
package com.amazon.whisperlink.transport;

import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TMap;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.transport.TTransport;

/**
 * Reads and writes the header that opens a connection: a map of strings (service id, device
 * uuid, connection id, channel, protocol, ...), in thrift's binary encoding.
 */
public class ConnectionHeaderProtocol extends TBinaryProtocol {
    public ConnectionHeaderProtocol(TTransport transport) {
        super(transport);
    }

    public void writeHeader(Map<String, String> header) throws TException {
        writeMapBegin(new TMap(TType.STRING, TType.STRING, header.size()));
        for (Map.Entry<String, String> entry : header.entrySet()) {
            writeString(entry.getKey());
            writeString(entry.getValue());
        }
        writeMapEnd();
    }

    public Map<String, String> readHeader() throws TException {
        TMap map = readMapBegin();
        Map<String, String> header = new HashMap<>();
        // Runs map.size times, reading a key and then its value. For a repeated key the later
        // value wins, and an empty map yields an empty HashMap.
        for (int n = 0; n < map.size; n++) {
            String key = readString();
            header.put(key, readString());
        }
        readMapEnd();
        return header;
    }
}
