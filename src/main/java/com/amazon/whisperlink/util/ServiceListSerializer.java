/*
 * Turns a list of Service into bytes and back by wrapping it in a DescriptionList and running it
 * through Thrift's serializer and deserializer. Both use Thrift's default binary protocol, so
 * fromBytes is meant for bytes that toBytes produced.
 */
package com.amazon.whisperlink.util;

import app.discovery.rpc.DescriptionList;
import app.discovery.rpc.Service;

import java.util.List;

import org.apache.thrift.TDeserializer;
import org.apache.thrift.TException;
import org.apache.thrift.TSerializer;

/**
 * A service list to and from bytes, as the rpc DescriptionList, for the services-hash store.
 */
public final class ServiceListSerializer {
    private ServiceListSerializer() {
    }

    public static byte[] toBytes(List<Service> services) throws TException {
        return new TSerializer().serialize(new DescriptionList(services));
    }

    public static List<Service> fromBytes(byte[] bytes) throws TException {
        // Thrift fills a struct that already exists, so an empty DescriptionList is made first and
        // its services are read back once deserialize has filled it.
        DescriptionList list = new DescriptionList();
        new TDeserializer().deserialize(list, bytes);
        return list.getServices();
    }
}
