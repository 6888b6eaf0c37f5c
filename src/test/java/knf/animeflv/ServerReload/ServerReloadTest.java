/*
 * Runs manualServerReload against a local HttpServer to check each row's status text and colour:
 * "Cargando..." while a request is out, then OK, Error! or CACHE. The server answers "online" on
 * every path except those starting with /blank, which get two spaces, and the dead URL points at a
 * port with nothing bound by this test. Each test hands the screen its own ServerItem list through
 * open(), then polls the main looper until the rows leave the loading state.
 */
package knf.animeflv.ServerReload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import knf.animeflv.ColorPalette;
import knf.animeflv.ServerReload.Adapter.ServerAdapter;
import knf.animeflv.ServerReload.Adapter.ServerItem;

@RunWith(RobolectricTestRunner.class)
public class ServerReloadTest {
    private HttpServer server;
    /**
     * Paths the server has answered, filled from its handler threads, hence the thread-safe list.
     */
    private final List<String> hits = new CopyOnWriteArrayList<>();
    private String ok, blank, dead;
    /**
     * Shared with the ServerAdapter that open() installs; a test that edits it and notifies the
     * adapter expects the rows to follow.
     */
    private final List<ServerItem> rows = new ArrayList<>();
    /** The server holds its replies until this opens. */
    private volatile CountDownLatch gate = new CountDownLatch(0);

    @Before
    public void startServer() throws Exception {
        // Port 0 takes any free port; the real one is read back below to build the URLs.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool lets held requests each wait on their own thread instead of queueing
        // behind one another.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            try {
                // The wait gives up after 5 seconds, so a latch that is never opened only delays a
                // reply.
                gate.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            hits.add(exchange.getRequestURI().getPath());
            // The blank body of two spaces must leave its row showing Error!, as the first test
            // checks.
            byte[] body = exchange.getRequestURI().getPath().startsWith("/blank") ? "  ".getBytes() : "online".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        ok = base + "/ok";
        blank = base + "/blank";
        // The socket only reserves a free port number and is closed at once, so dead names a port
        // nothing here listens on.
        try (ServerSocket closed = new ServerSocket(0)) {
            dead = "http://127.0.0.1:" + closed.getLocalPort() + "/dead";
        }
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void rowsShowLoadingThenTheReplyState() throws Exception {
        // Holding the replies keeps the rows in "Cargando..." long enough to read that state;
        // countDown then releases all three.
        gate = new CountDownLatch(1);
        manualServerReload screen = open(manualServerReload.LoadMode.NORMAL,
                item("A", ok, ok), item("B", blank, ok), item("C", dead, ok));
        assertEquals("Cargando...", status(screen, 0).getText().toString());
        assertEquals("Cargando...", status(screen, 1).getText().toString());
        gate.countDown();
        waitForReplies(screen, 3);
        assertState(screen, 0, "OK", ColorPalette.getOkColor(screen));
        assertState(screen, 1, "Error!", ColorPalette.getErrorColor(screen));
        // C's normal URL fails to connect, and its row must reach the same Error! state and colour
        // as the blank reply.
        assertState(screen, 2, "Error!", ColorPalette.getErrorColor(screen));
    }

    @Test
    public void cacheModeShowsCache() throws Exception {
        manualServerReload screen = open(manualServerReload.LoadMode.CACHE, item("A", ok, ok));
        waitForReplies(screen, 1);
        assertState(screen, 0, "CACHE", ColorPalette.getCacheColor(screen));
    }

    @Test
    public void tapOnFailedRowRetriesItsBypassUrl() throws Exception {
        manualServerReload screen = open(manualServerReload.LoadMode.NORMAL, item("A", dead, ok + "/bypass"));
        waitForReplies(screen, 1);
        assertState(screen, 0, "Error!", ColorPalette.getErrorColor(screen));
        // Tapping a failed row puts it back to "Cargando..." and requests its bypass URL, whose
        // path the server records and answers with "online".
        screen.rec_animes.getChildAt(0).performClick();
        assertEquals("Cargando...", status(screen, 0).getText().toString());
        waitForReplies(screen, 1);
        assertState(screen, 0, "OK", ColorPalette.getOkColor(screen));
        assertTrue(hits.contains("/ok/bypass"));
    }

    @Test
    public void itemMissingAKeyShowsError() throws Exception {
        JSONObject noBypass = item("A", ok, ok);
        // Without the bypass key, the row's title reads Error! before any reply, and its status
        // ends as Error! too.
        noBypass.remove("bypass");
        manualServerReload screen = open(manualServerReload.LoadMode.NORMAL, noBypass);
        assertEquals("Error!", title(screen, 0));
        waitForReplies(screen, 1);
        assertState(screen, 0, "Error!", ColorPalette.getErrorColor(screen));
    }

    /** Rows follow an inserted item. */
    @Test
    public void rowsFollowAnInsertedItem() throws Exception {
        manualServerReload screen = open(manualServerReload.LoadMode.NORMAL, item("A", ok, ok), item("B", ok, ok));
        // Inserting into the shared list at 0 and notifying pushes the earlier rows down. Titles
        // join titulo and numero with a space, so "Z 1" comes first.
        rows.add(0, new ServerItem(item("Z", ok, ok)));
        screen.rec_animes.getAdapter().notifyItemInserted(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Z 1", title(screen, 0));
        assertEquals("A 1", title(screen, 1));
        assertEquals("B 1", title(screen, 2));
    }

    private static JSONObject item(String title, String normal, String bypass) throws Exception {
        return new JSONObject().put("titulo", title).put("numero", "1").put("aid", "1")
                .put("normal", normal).put("bypass", bypass);
    }

    /** Opens the screen with the given rows in place of the shipped list, laid out. */
    private manualServerReload open(manualServerReload.LoadMode mode, JSONObject... json) {
        // Only create runs at first, so the shipped two-row adapter can be swapped out before
        // start and resume lay the list out.
        ActivityController<manualServerReload> controller = Robolectric.buildActivity(manualServerReload.class).create();
        manualServerReload screen = controller.get();
        assertEquals(2, screen.rec_animes.getAdapter().getItemCount()); // the shipped list
        for (JSONObject object : json) {
            rows.add(new ServerItem(object));
        }
        screen.rec_animes.setAdapter(new ServerAdapter(screen, rows, mode));
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        // Every row must be laid out as a child, since the helpers reach rows by child index.
        assertEquals(json.length, screen.rec_animes.getChildCount());
        return screen;
    }

    private static String title(manualServerReload screen, int row) {
        return ((TextView) screen.rec_animes.getChildAt(row).findViewById(knf.animeflv.R.id.title)).getText().toString();
    }

    private static TextView status(manualServerReload screen, int row) {
        return screen.rec_animes.getChildAt(row).findViewById(knf.animeflv.R.id.estado);
    }

    /** Runs the main looper until the first rows no longer show "Cargando...", for at most 20 s. */
    private static void waitForReplies(manualServerReload screen, int rows) throws InterruptedException {
        // On timeout, the method returns quietly and the caller's state assertions report the
        // failure.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Idling delivers results that network threads posted to the main looper; the 50 ms
            // sleep gives those threads time between rounds.
            shadowOf(Looper.getMainLooper()).idle();
            boolean done = true;
            for (int i = 0; i < rows; i++) {
                done &= !"Cargando...".equals(status(screen, i).getText().toString());
            }
            if (done) {
                return;
            }
            Thread.sleep(50);
        }
    }

    private static void assertState(manualServerReload screen, int row, String text, int colour) {
        assertEquals(text, status(screen, row).getText().toString());
        // The colour must equal ColorPalette's value for the same state.
        assertEquals(colour, status(screen, row).getCurrentTextColor());
    }
}
