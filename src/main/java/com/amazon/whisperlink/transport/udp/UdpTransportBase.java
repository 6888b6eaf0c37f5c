package com.amazon.whisperlink.transport.udp;

import com.amazon.whisperlink.util.Log;

import java.net.DatagramSocket;
import java.net.SocketException;

import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * Contains base functionality for I/O operations on UDP packets
 * Concrete sub classes could provide client or server functionality
 */
public abstract class UdpTransportBase extends TTransport {
    /**
     * Volatile so the receive thread sees close() setting it to null.
     */
    protected volatile DatagramSocket socket = null;

    /**
     * Closes the {@link DatagramSocket} and sets the <code>socket</code> to null.
     */
    @Override
    public void close() {
        if (socket != null) {
            socket.close();
            socket = null;
            Log.debug("TUdpBase", "Closing the Datagram socket");
        }
    }

    @Override
    public boolean isOpen() {
        // A socket closed directly, as by the receive task's cancel, counts as closed even though
        // the field is not null.
        return socket != null && !socket.isClosed();
    }

    /**
     * Opens the UDP socket
     * @throws TTransportException if the socket can not be created
     */
    @Override
    public void open() throws TTransportException {
        // Repeated open keeps the existing socket. The no-argument constructor binds to any free
        // local port.
        if (socket == null) {
            try {
                socket = new DatagramSocket();
                socket.setTrafficClass(16); // IPTOS_LOWDELAY
            } catch (SocketException e) {
                throw new TTransportException("Could not open a datagram socket");
            }
        }
    }
}
