package com.amazon.whisperlink.transport.udp;

import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.TaskExecutor;

import java.net.DatagramPacket;
import java.nio.Buffer;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;

import org.apache.thrift.transport.TTransportException;

/**
 * A TTransport based implementation of UDP Server.
 * It writes all the received UDP packets to a common buffer
 * which can be read as a stream.
 *
 * Known Issues:
 * 1. Does not check if the 2 UDP packets have same source port.
 * 2. There is no explicit flush call to the server socket. This could create problems
 *    when the size of the thrift structure being sent over UDP does not align with UDP
 *    packet size.
 */
public class UdpServerTransport extends UdpTransportBase {
    private final Object lock = new Object();

    /**
     * Buffered Log for received UDP packets
     */
     private ByteBuffer buffer;

    /**
     * A pointer for the read operation
     */
    private int readOffset;

    /**
     * Continuous UDP receive thread
     */
    private TaskExecutor reader = new TaskExecutor("TUdpReader");

    public UdpServerTransport() {
        super();
        synchronized (lock) {
            // One 64 KiB buffer. Position marks the end of received data and readOffset the next
            // unread byte; the bytes between them are available.
            buffer = ByteBuffer.wrap(new byte[65536]);
            readOffset = buffer.position();
        }
    }

    @Override
    public void open() throws TTransportException {
        super.open();
        // A single worker runs the receive loop. The socket is opened first because the loop reads
        // from it.
        reader.initialize(1);
        reader.execute(new ReceiveThread());
    }

    /**
     * Number of received bytes that have not been read yet
     */
    int available() {
        synchronized (lock) {
            return buffer.position() - readOffset;
        }
    }

    int getLocalPort() {
        return socket.getLocalPort();
    }

    /**
     * Reads the UDP stream
     */
    @Override
    public int read(byte[] buf, int off, int len) {
        synchronized (lock) {
            // Waits only once. If the buffer is still empty on wakeup, 0 is returned; this
            // includes the notify sent when the receive loop ends.
            if (available() <= 0) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    Log.debug("TUdpReader", "Exception when waiting for the data to become available");
                }
                if (available() <= 0) {
                    return 0;
                }
            }
            int readAvailable = available();
            int bufferPos = buffer.position();
            ((Buffer) buffer).position(readOffset);
            int toRead = len;
            if (len > readAvailable) {
                toRead = readAvailable;
            }
            buffer.get(buf, off, toRead);
            readOffset = buffer.position();
            ((Buffer) buffer).position(bufferPos);
            return toRead;
        }
    }

    @Override
    public void write(byte[] buf, int off, int len) {
        throw new UnsupportedOperationException(
                "Write operation is not supported on an UDP Server Socket");
    }

    @Override
    public void close() {
        super.close();
        // Closing the socket first makes a blocked receive fail, so the loop sees the transport
        // closed and stops.
        reader.shutdown(2000L, 5000L);
    }

    @Override
    public void flush() {
        // Do nothing as writes are unsupported in this implementation
    }

    /**
     * A runnable receive thread that reads the UDP packets and writes them into the common buffer
     */
    private class ReceiveThread extends TaskExecutor.Task {
        private volatile boolean stopped = false;

        public ReceiveThread() {
            super("TUdpReader-Receive");
        }

        @Override
        protected void doRun() {
            // One receive array is reused for every packet; each packet is copied into the buffer
            // before the next receive.
            byte[] buf = new byte[65536];
            while (!stopped) {
                final DatagramPacket packet = new DatagramPacket(buf, buf.length);
                try {
                    socket.receive(packet);
                    if (packet.getLength() <= 0) {
                        // Unlikely but still wise to check
                        continue;
                    }
                    synchronized (lock) {
                        int oldBufferPos = buffer.position();
                        // Compacting drops already-read bytes. For example, readOffset 60000 and
                        // position 65000 move 5000 unread bytes to the front and leave 60536 free.
                        if (packet.getLength() > buffer.remaining()) {
                            ((Buffer) buffer).limit(buffer.position());
                            ((Buffer) buffer).position(readOffset);
                            buffer.compact();
                            readOffset = 0;
                        }

                        // This should never happen if the CPU is fast enough
                        if (packet.getLength() > buffer.remaining()) {
                            Log.error("TUdpReader", "Discarding UDP packet as the size is larger than " +
                                    "buffer. Buffer Size :65536. Received Packet Size :" +
                                    packet.getLength());
                        }

                        // This also should never happen but still wise to handle
                        try {
                            // If the packet still does not fit, put throws before copying
                            // anything, so the packet is dropped whole.
                            buffer.put(packet.getData(), 0, packet.getLength());
                        } catch (BufferOverflowException e) {
                            Log.error("TUdpReader", "BufferOverflow: Discarding UDP packet as " +
                                    "the size is larger than buffer. Buffer Size :65536. " +
                                    "Received Packet Size :" + packet.getLength());
                        }
                        // Only data was added
                        if (oldBufferPos != buffer.position()) {
                            lock.notifyAll();
                        }
                    }
                } catch (Exception e) {
                    // If the connection was already closed, we might get a nullPointer exception
                    // In such a case, just stop and close the thread
                    if (!isOpen()) {
                        stopped = true;
                        Log.debug("TUdpReader", "Socket closed already. Stopping continuous " +
                                "receive thread");
                    } else {
                        Log.error("TUdpReader", "Exception when reading data from UDP Socket", e);
                    }
                }
            }
            // Wakes any reader still waiting so it returns 0 once the loop has ended.
            synchronized (lock) {
                lock.notifyAll();
            }
        }

        @Override
        public void cancel() {
            stopped = true;
            // Closing the socket unblocks socket.receive so the loop can see stopped.
            socket.close();
        }
    }
}
