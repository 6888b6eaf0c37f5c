/*
 * Exercises the memory channel through MemoryTransportFactory. The first test joins a server
 * transport and a client transport made with the same service id, then writes and flushes bytes on
 * each side and reads them on the other. The second test checks that once the server for an id is
 * closed, opening a client to that id fails with NOT_OPEN and leaves the client closed.
 */
package com.amazon.whisperlink.transport.memory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.util.concurrent.CompletableFuture;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The memory channel, through its factory: a client reaches a server by service id. */
@RunWith(RobolectricTestRunner.class)
public class MemoryTransportTest {
    private final MemoryTransportFactory factory = new MemoryTransportFactory();

    @Test
    public void clientReachesServerAndBytesGoBothWays() throws Exception {
        TServerTransport server = factory.getServerTransport("svc.both", 2000);
        server.listen();
        TTransport client = factory.getTransport("svc.both", 2000);
        // accept blocks until a client opens, so it runs on another thread; the checked
        // TTransportException is wrapped because a Supplier cannot throw it.
        CompletableFuture<TTransport> accepted = CompletableFuture.supplyAsync(() -> {
            try {
                return server.accept();
            } catch (TTransportException e) {
                throw new RuntimeException(e);
            }
        });
        client.open();
        // Waits for accept to return the server's end of the connection.
        TTransport peer = accepted.get();

        client.write(new byte[] {1, 2, 3}, 0, 3);
        client.flush();
        byte[] got = new byte[3];
        // readAll blocks until all 3 bytes have arrived, or else throws.
        peer.readAll(got, 0, 3);
        assertArrayEquals(new byte[] {1, 2, 3}, got);

        peer.write(new byte[] {9}, 0, 1);
        peer.flush();
        byte[] back = new byte[1];
        client.readAll(back, 0, 1);
        assertEquals(9, back[0]);
        // Only the server transport is closed; client and peer are left open.
        server.close();
    }

    @Test
    public void closedServerRefuses() throws Exception {
        TServerTransport server = factory.createServerTransport("svc.closed", 2000);
        server.listen();
        // Closed before any client opens, so nothing is listening on "svc.closed" when open is
        // tried.
        server.close();
        TTransport client = factory.createTransport("svc.closed", 2000);
        try {
            client.open();
            fail("a closed server accepted a connection");
        } catch (TTransportException e) {
            assertEquals(TTransportException.NOT_OPEN, e.getType());
        }
        assertFalse(client.isOpen());
    }
}
