package com.amazon.whisperlink.transport.udp;

import com.amazon.whisperlink.util.StringUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;

import org.apache.thrift.transport.TTransportException;

/**
 * A TTransport based implementation of UDP Client.
 * It writes the data to a common buffer per transport and flushes it.
 */
public class UdpClientTransport extends UdpTransportBase {
    private final Object lock = new Object();
    protected InetSocketAddress remoteAddress;

    /**
     * Buffered Log for all the data that needs to sent as a UDP packet.
     */
    private ByteBuffer buffer;

    public UdpClientTransport(final String host, final int port) {
        this(host, port, null);
    }

    /**
     * Creates a client transport using the given DatagramSocket, which may be null.
     */
    UdpClientTransport(final String host, final int port,
                       final DatagramSocket socket) {
        super();
        // Empty hosts are rejected as well as null.
        if (StringUtil.isEmpty(host)) {
            throw new IllegalArgumentException("Remote host cannot be null");
        }
        this.remoteAddress = new InetSocketAddress(host, port);
        // A null socket is kept as given; open() must create one before flush can send.
        this.socket = socket;
        synchronized (lock) {
            // Holds one datagram's payload. Writes accumulate here until flush sends them
            // together.
            buffer = ByteBuffer.wrap(new byte[65536]);
        }
    }

    /**
     * Not supported for a {@link UdpClientTransport} object.
     */
    @Override
    public int read(byte[] buf, int off, int len) {
        throw new UnsupportedOperationException("Read is not supported on an UDP Client");
    }

    /**
     * Sends the buffered data as a single UDP packet.
     *
     * @throws TTransportException if this operation fails
     */
    @Override
    public void flush() throws TTransportException {
        synchronized (lock) {
            try {
                // get data to a register data[]
                ((Buffer) buffer).flip();
                byte data[] = new byte[buffer.limit()];
                buffer.get(data, 0, buffer.limit());
                final DatagramPacket packet = new DatagramPacket(data, 0, data.length, remoteAddress);
                socket.send(packet);
                ((Buffer) buffer).clear();
            } catch (IOException e) {
                ((Buffer) buffer).clear();
                throw new TTransportException("Exception when writing data from UDP Socket", e);
            }
        }
    }

    /**
     * Copies the data into the transport's ByteBuffer until it is flushed.
     *
     * @throws TTransportException in case the buffer capacity is exceeded
     */
    @Override
    public void write(byte[] buf, int off, int len) throws TTransportException {
        synchronized (lock) {
            try {
                // put is all-or-nothing: an oversized write leaves the buffer unchanged and is
                // reported with its length.
                buffer.put(buf, off, len);
            } catch (BufferOverflowException e) {
                throw new TTransportException(
                        "Messages more than 65536 are not supported. Failed message size :" + len);
            }
        }
    }
}
