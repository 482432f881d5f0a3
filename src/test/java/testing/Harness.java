/*
 * Shared test support: one in-process AppServer per JVM with its seeded squares rows, copies of
 * the server's tables and request log, waits that run Robolectric's main looper until a condition
 * holds, and small steps such as signing in, making files, answering the media picker and finding
 * text in views. reseedSquares and requests go through server, so they start the server if needed.
 * Every wait is built on idleUntil, which advances the looper clock in 10 ms steps and fails after
 * 10 s of wall time. Lists the server writes are always read while holding the list's own lock.
 */
package testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.threelibrary.R;
import com.example.threelibrary.model.UserInfo;
import com.example.threelibrary.util.HttpClientHolder;
import com.example.threelibrary.util.PrefsUtils;
import com.google.gson.JsonObject;
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.AppServer;

/**
 * For tests: the server stand-in, started in-process once per JVM on the port of the system
 * property app.server (set to a free port when absent), a bounded wait on the main looper, and the
 * steps that several test classes take.
 */
public final class Harness {
    /**
     * Null until the first server call, then set once and kept for the whole JVM.
     */
    private static AppServer server;
    /** The "squares" rows the server started with: the feed tests read them, other tests empty the table. */
    private static List<JsonObject> seededSquares;

    /** The running server stand-in; its store and request log carry over between tests. */
    public static synchronized AppServer server() {
        // synchronized makes concurrent first calls start only one server.
        if (server == null) {
            try {
                // A port is chosen only when none was configured: binding port 0 finds a free one,
                // and it is written into app.server before configuredPort is read, so both agree
                // on it.
                if (System.getProperty("app.server") == null) {
                    try (ServerSocket socket = new ServerSocket(0)) {
                        System.setProperty("app.server", "http://localhost:" + socket.getLocalPort());
                    }
                }
                server = AppServer.start(AppServer.configuredPort());
                // A deep copy taken right after start keeps the seed rows unchanged by later edits
                // to the live table.
                seededSquares = copies(server.store.table("squares"));
            } catch (IOException e) {
                // A failed start becomes an unchecked exception, so server needs no throws clause
                // and works in field initializers.
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /** Gives the "squares" table back the rows the server started with. */
    public static void reseedSquares() {
        List<JsonObject> squares = server().store.table("squares");
        // Clearing and refilling under the table's lock keeps a server thread from seeing it half
        // filled; fresh copies again leave the seed untouched.
        synchronized (squares) {
            squares.clear();
            squares.addAll(copies(seededSquares));
        }
    }

    /** Copies of the rows, taken under the table's lock (safe while the server adds more). */
    public static List<JsonObject> copies(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (rows) {
            // deepCopy gives each row its own JsonObject, so callers may change the copies without
            // touching the store.
            for (JsonObject row : rows) out.add(row.deepCopy());
        }
        return out;
    }

    /** The requests served so far for path, oldest first (a copy, safe while the server adds more). */
    public static List<AppServer.Request> requests(String path) {
        List<AppServer.Request> out = new ArrayList<>();
        // The log is filtered by exact path while its lock is held; parameters are read from the
        // request, e.g. /media matches every media fetch whatever its name.
        synchronized (server().requests) {
            for (AppServer.Request r : server().requests) if (r.path.equals(path)) out.add(r);
        }
        return out;
    }

    /** Runs the main looper, its clock going 10 ms a step, until cond holds; fails after 10 s naming what was awaited. */
    public static void idleUntil(String what, BooleanSupplier cond) {
        // The deadline is wall-clock time, while the looper clock moves only 10 ms per step; a
        // condition already met after the first step returns without sleeping.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Each step runs the tasks due within the next 10 ms of looper time, so the app's
            // delayed posts come due step by step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                // The sleep gives background threads such as OkHttp and Aria real time to progress
                // between steps.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the app's HTTP calls were all answered, then runs the callbacks that they posted. */
    public static void awaitAnswers() {
        okhttp3.Dispatcher calls = HttpClientHolder.getClient().dispatcher();
        // The sum covers calls still waiting for a dispatcher slot as well as those in flight.
        idleUntil("the answers", () -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        // idle runs the tasks already due without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until a toast with text has shown (a later toast of a still-loading list may follow it). */
    public static void awaitToast(String text) {
        idleUntil("the toast " + text, () -> ShadowToast.showedToast(text));
    }

    /** The next activity that the app started, once there is one. */
    public static Intent awaitStarted(String what) {
        Intent[] next = new Intent[1];
        // The lambda keeps the popped intent, since getNextStartedActivity removes it and a second
        // call would miss it.
        idleUntil(what, () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for activity to finish with the result code; its result intent. */
    public static Intent finishedWith(Activity activity, int code) {
        idleUntil("the screen to finish", activity::isFinishing);
        assertEquals(code, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    /** Stores a signed-in user with this uuid, as the login screens do. */
    public static void login(String uuid) {
        UserInfo user = new UserInfo();
        user.setUuid(uuid);
        // Only the uuid is set, stored under the key userinfo in the app's preferences.
        PrefsUtils.putObject(RuntimeEnvironment.getApplication(), "userinfo", user);
    }

    /** A file of size bytes in dir. */
    public static File file(File dir, String name, int size) throws IOException {
        // mkdirs also creates missing parents; its result is ignored, so an existing directory is
        // fine.
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // The file holds size zero bytes.
            out.write(new byte[size]);
        }
        return f;
    }

    /** Answers the media picker that caller started with the files in PictureSelectorSupporterActivity.chosenMedia. */
    public static ShadowActivity.IntentForResult answerPicker(Activity caller) {
        ShadowActivity.IntentForResult req = shadowOf(caller).getNextStartedActivityForResult();
        // The answer intent is built from the request by PictureSelectorSupporterActivity.answer
        // and delivered to the caller with RESULT_OK.
        shadowOf(caller).receiveResult(req.intent, Activity.RESULT_OK, PictureSelectorSupporterActivity.answer(req.intent));
        return req;
    }

    /** The fragment that a frame host (ForFrameActivity) shows, once it is there. */
    @SuppressWarnings("unchecked")
    public static <T> T shownFragment(FragmentActivity host) {
        idleUntil("the frame's fragment", () -> host.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null);
        // The unchecked cast leaves the type to the caller; a wrong T fails where the caller
        // assigns the result.
        return (T) host.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Lays the list out 1080 px wide, as tall as its rows, so that all its rows are child views. */
    public static RecyclerView layout(RecyclerView list) {
        // An exact 1080 px width and a 20000 px height cap let the list measure to its rows'
        // height; laying it out at that height keeps every row inside the visible area.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    /** The first shown view below root (or root) that is a TextView showing text, or null. */
    public static View findText(View root, String text) {
        // A TextView matches only when its text is exactly equal and isShown holds; the search
        // goes depth first, so the earliest match in child order wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the text in the dialog on screen. */
    public static void clickInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog gives the most recently created dialog; the assertion makes sure it is
        // still showing before its decor view is searched.
        assertTrue(dialog.isShowing());
        View view = findText(dialog.getWindow().getDecorView(), text);
        assertNotNull("no " + text + " in the dialog", view);
        view.performClick();
    }
}
