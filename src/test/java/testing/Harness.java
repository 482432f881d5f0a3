package testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.Duration;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.AppServer;

/**
 * For tests: the server stand-in, started in-process once per JVM on the port of the system
 * property app.server (set to a free port when absent), and a bounded wait on the main looper.
 */
public final class Harness {
    private static AppServer server;
    /** The "squares" rows the server started with: the feed tests read them, other tests empty the table. */
    private static List<JsonObject> seededSquares;

    /** The running server stand-in; its store and request log carry over between tests. */
    public static synchronized AppServer server() {
        if (server == null) {
            try {
                if (System.getProperty("app.server") == null) {
                    try (ServerSocket socket = new ServerSocket(0)) {
                        System.setProperty("app.server", "http://localhost:" + socket.getLocalPort());
                    }
                }
                server = AppServer.start(AppServer.configuredPort());
                seededSquares = copies(server.store.table("squares"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /** Gives the "squares" table back the rows the server started with. */
    public static void reseedSquares() {
        List<JsonObject> squares = server().store.table("squares");
        synchronized (squares) {
            squares.clear();
            squares.addAll(copies(seededSquares));
        }
    }

    private static List<JsonObject> copies(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (rows) {
            for (JsonObject row : rows) out.add(row.deepCopy());
        }
        return out;
    }

    /** The requests served so far for path, oldest first (a copy, safe while the server adds more). */
    public static List<AppServer.Request> requests(String path) {
        List<AppServer.Request> out = new ArrayList<>();
        synchronized (server().requests) {
            for (AppServer.Request r : server().requests) if (r.path.equals(path)) out.add(r);
        }
        return out;
    }

    /** Runs the main looper, its clock going 10 ms a step, until cond holds; fails after 10 s naming what was awaited. */
    public static void idleUntil(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The first view below root (or root) that is a TextView showing text, or null. */
    public static View findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
