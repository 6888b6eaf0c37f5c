/*
 * Runs standin.player.PlayerDevice as a child JVM with the test class path. It waits for a READY
 * line on the child's output and takes the uuid from that line. A daemon thread reads and echoes
 * everything the child prints, and it signals through a one-element array that acts as both the
 * holder and the lock. stop writes a stop line to the child's stdin, then force-kills it if it has
 * not exited. Every wait has a time limit.
 */
package com.amazon.whisperplay.player;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;

/**
 * Starts the stand-in player device (stubs/player-device) as a child JVM on the test class path and
 * stops it; every wait is bounded.
 */
class StandIn {
    private final Process process;
    /**
     * The uuid the child reports on READY, which may differ from the id passed in.
     */
    final String uuid;

    /** Starts it and waits, at most 120 s, until it prints READY. */
    StandIn(String id) throws Exception {
        // Under Maven Surefire the test class path is in this property. Otherwise the JVM's own
        // class path is used.
        String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        ProcessBuilder builder = new ProcessBuilder(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Drobolectric.usePreinstrumentedJars=false", "-Dplayer.uuid=" + id,
                "-cp", classPath, "standin.player.PlayerDevice");
        // Merging stderr into stdout lets one thread drain both streams, so the child never blocks
        // on a full pipe.
        builder.redirectErrorStream(true);
        process = builder.start();
        final BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        // The one-element array can be written from the lambda, and it also serves as the monitor
        // for waiting.
        final String[] ready = new String[1];
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = out.readLine()) != null; ) {
                    System.out.println("[stand-in] " + line);
                    if (line.startsWith("READY uuid=")) {
                        synchronized (ready) {
                            // Keeps the text after the prefix up to the first space. For example,
                            // a line of "READY uuid=abc x" gives abc.
                            ready[0] = line.substring("READY uuid=".length()).split(" ")[0];
                            ready.notifyAll();
                        }
                    }
                }
            } catch (Exception ignored) {
                // the stand-in has gone
            }
        });
        // A daemon thread, so it never keeps the test JVM alive. It goes on echoing after READY,
        // which keeps the pipe drained.
        reader.setDaemon(true);
        reader.start();
        synchronized (ready) {
            long end = System.currentTimeMillis() + 120000;
            // Also stops if the child dies. wait(500) rechecks isAlive because a dead process does
            // not notify.
            while (ready[0] == null && process.isAlive() && System.currentTimeMillis() < end) {
                ready.wait(500);
            }
        }
        if (ready[0] == null) {
            // The child is killed before throwing, so a failed start leaves no process behind.
            process.destroyForcibly();
            throw new IllegalStateException("the stand-in player device did not start");
        }
        uuid = ready[0];
    }

    /** Asks it to stop (it deregisters its services), then kills it if it has not ended in 30 s. */
    void stop() throws Exception {
        // A process that has already ended is skipped, so repeat calls are harmless.
        if (process.isAlive()) {
            try {
                process.getOutputStream().write("stop\n".getBytes());
                process.getOutputStream().flush();
            } catch (Exception gone) {
                // already ending
            }
            // Allows 30 s for a clean exit, then force-kills and waits up to 10 s more.
            if (!process.waitFor(30, TimeUnit.SECONDS)) {
                process.destroyForcibly().waitFor(10, TimeUnit.SECONDS);
            }
        }
    }
}
