/*
 * Starts the manifest's launcher activity, taps the privacy dialog's agree button if that dialog
 * is showing, then follows each activity start that Harness.awaitStarted reports, five at most.
 * open() runs one activity through full setup and lets the main looper run for 100 ms. It then
 * prints the visible text of the window and of any showing dialog, and draws both into one PNG.
 * Each open() call overwrites target/screen.png, so only the last screen is left.
 */
package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: the server stand-in, then MyApplication and the launcher activity
 * from the manifest. Prints what each screen shows, accepts the privacy dialog as a first-time
 * user, follows the started intent, and saves the last screen as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        System.out.println("server stand-in: " + System.getProperty("app.server", "") + " port " + Harness.server().port());
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        Activity activity = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getIdentifier returns 0 when the package has no resource with that name and type.
        int agree = app.getResources().getIdentifier("privacy_agree", "id", app.getPackageName());
        // Requiring the agree view means only the privacy dialog is tapped, not whichever other
        // dialog happens to be latest.
        if (dialog != null && dialog.isShowing() && dialog.findViewById(agree) != null) {
            System.out.println("-- tap: " + ((TextView) dialog.findViewById(agree)).getText());
            dialog.findViewById(agree).performClick();
        }
        // Bounds the walk at five starts, so an app that keeps launching screens cannot loop
        // forever.
        for (int i = 0; i < 5 && activity != null; i++) {
            Intent next;
            try {
                next = Harness.awaitStarted("a started activity");
            } catch (AssertionError e) {
                // An AssertionError from awaitStarted ends the walk instead of failing the test.
                break;
            }
            System.out.println("-- started: " + next);
            ResolveInfo target = app.getPackageManager().resolveActivity(next, 0);
            if (target == null) {
                System.out.println("   (no activity in this build serves it yet)");
                break;
            }
            // open() reads getComponent(), so the resolved class name must be set even when the
            // started intent was implicit.
            next.setClassName(app, target.activityInfo.name);
            activity = open(next);
        }
    }

    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, postCreate and resume, then makes the activity visible.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Runs main-looper tasks due within 100 ms of the paused clock, so posted work such as
        // fragment transactions finishes before the screen is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        System.out.println("== " + cls.getSimpleName());
        print(activity.getWindow().getDecorView(), "   ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so a decor view that was never laid out
        // still gets a 1 by 1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            View d = dialog.getWindow().getDecorView();
            print(d, "   ");
            // Centers the dialog over the activity: a 1080 by 1920 root with a 900 by 600 dialog
            // shifts the canvas by 90 and 660.
            canvas.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
        }
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return activity;
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE hides its whole subtree, so its children are skipped too.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent);
        }
    }
}
