/*
 * Base class for the job tests. Before each test it starts a local HTTP server that answers with
 * the bytes stored in served, or 404 for other paths. openFirstMap swaps map 0 for a "Test Map"
 * pointing at that server, sets the balance and opens it through the list as a tap would. After
 * each test the server stops and the original map 0 is put back. The helpers run the main looper
 * so that posted UI work, dialog clicks and titles can be checked.
 */
package com.solvero.youtuberskin.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;

import config.AppConfig;

import data.MapData;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Serves test-made archives from 127.0.0.1 and opens the first map's screen the way a user does,
 * from the list.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MapJobTest {

    /**
     * Maps a request path to its bytes. Tests fill it before clicking; any path not in it gets
     * 404.
     */
    final Map<String, byte[]> served = new HashMap<>();
    private HttpServer server;
    private MapData firstMap;

    @Before
    public void startServer() throws IOException {
        // Map 0 of the shared static list is saved here, because openFirstMap replaces it.
        firstMap = MapData.maps.get(0);
        // Port 0 lets the system pick a free port, which openFirstMap reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = served.get(exchange.getRequestURI().getPath());
            // A length of -1 sends no body, so a 404 carries only headers.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
        MapData.maps.set(0, firstMap);
    }

    /** Points the first map at path on the server, gives the user coins and opens that map. */
    DetailMapsActivity openFirstMap(String path, int coins) {
        // The preview URL adds ".html" and is never put in served, so the preview page gets a 404.
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        MapData.maps.set(0, new MapData("Test Map", url + ".html", url));
        // This is set before the list is built. The list's onCreate replaces coins with any saved
        // balance and keeps this value only when none is saved.
        AppConfig.coins = coins;
        ListMapActivity list = Robolectric.buildActivity(ListMapActivity.class).setup().get();
        ListView listView = (ListView) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
        // ListMapActivity's click handler uses only the position, so a null view works.
        listView.performItemClick(null, 0, 0);
        Intent intent = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(DetailMapsActivity.class, intent).setup().get();
    }

    /** Runs the main looper until the background work has brought about the condition. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 1000 rounds of idling plus 10 ms sleeps, about ten seconds, for background threads
        // to post their work.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Fails the test if the condition never held within the rounds.
        assertTrue(condition.getAsBoolean());
    }

    static void clickLatestDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Runs the work the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String latestDialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog == null ? null : dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        // Returns null when there is no dialog, no alert title view, or the dialog has been
        // dismissed.
        return title == null || !dialog.isShowing() ? null : title.getText().toString();
    }
}
