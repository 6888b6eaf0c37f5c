/*
 * Sends a datagram from UdpClientTransport to a UdpServerTransport on the loopback address and
 * reads it back. It also checks that after a flush fails on a closed DatagramSocket, the client
 * still accepts another write without throwing.
 */
package com.amazon.whisperlink.transport.udp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.net.DatagramSocket;

import org.apache.thrift.transport.TTransportException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The UDP channel on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class UdpTransportTest {

    @Test
    public void datagramSentToServerIsRead() throws Exception {
        UdpServerTransport server = new UdpServerTransport();
        server.open();
        // The client is aimed at whatever port the server bound during open.
        UdpClientTransport client = new UdpClientTransport("127.0.0.1", server.getLocalPort());
        client.open();
        client.write("hello".getBytes(), 0, 5);
        client.flush();

        byte[] got = new byte[5];
        // A single read of 5 bytes returns the whole 5-byte datagram.
        int read = server.read(got, 0, 5);
        assertEquals(5, read);
        assertArrayEquals("hello".getBytes(), got);

        client.close();
        server.close();
        assertFalse(server.isOpen());
    }

    @Test
    public void writeAfterFailedSendIsAccepted() throws Exception {
        DatagramSocket closed = new DatagramSocket();
        closed.close();
        // The client is given a socket that is already closed, so the send on flush must fail; the
        // destination port is never reached.
        UdpClientTransport client = new UdpClientTransport("127.0.0.1", 9, closed);
        client.write(new byte[] {1}, 0, 1);
        try {
            client.flush();
            fail("a send on a closed socket succeeded");
        } catch (TTransportException expected) {
            // the send failed
        }
        // The test passes as long as this write does not throw after the failed flush.
        client.write(new byte[] {2}, 0, 1);
    }
}
