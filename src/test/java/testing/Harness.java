package testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.time.Duration;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import server.AppServer;

/**
 * For tests: the server stand-in, started in-process once per JVM on the port of the system
 * property app.server (set to a free port when absent), and a bounded wait on the main looper.
 */
public final class Harness {
    private static AppServer server;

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
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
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

    /** The first TextView under view (itself included) showing text, or null. */
    public static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
