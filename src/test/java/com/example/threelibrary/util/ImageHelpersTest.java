/*
 * In setUp, a 400×300 PNG is written to a temp file. The tests load it through GlideImageLoader,
 * BitmapImageTarget and GlideLoadListener into an ImageView that sits inside a LinearLayout. After
 * each load they idle the main looper so Glide's callbacks run. They then assert on the drawable's
 * width, the layout params and the imageloader view tags.
 */
package com.example.threelibrary.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.threelibrary.AppConfig;
import com.example.threelibrary.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppConfig.class)
public class ImageHelpersTest {
    private Activity activity;
    private ImageView view;
    private String photo;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout parent = new LinearLayout(activity);
        view = new ImageView(activity);
        // Adding the view to a parent gives it LinearLayout params, which the targets resize and
        // one test compares with WRAP_CONTENT.
        parent.addView(view);
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The 300/400 ratio is the 0.75 that the bitmap target uses for the height.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        photo = file.getPath();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int shownWidth() {
        Drawable d = view.getDrawable();
        // -1 means no drawable was set at all.
        return d == null ? -1 : d.getIntrinsicWidth();
    }

    @Test
    public void pickerEngineLoadsGridAndCoverSizes() {
        GlideImageLoader engine = GlideImageLoader.getInstance();
        engine.loadGridImage(activity, photo, view);
        idle();
        // Grid cells show the image 200 wide, album covers 90 wide, and an explicit 120 by 60
        // request 120 wide.
        assertEquals(200, shownWidth());
        engine.loadAlbumCover(activity, photo, view);
        idle();
        assertEquals(90, shownWidth());
        engine.loadImage(activity, view, photo, 120, 60);
        idle();
        assertEquals(120, shownWidth());
    }

    @Test
    public void finishedActivityGetsNoLoad() {
        activity.finish();
        // Once the activity is finishing, the loader skips the request, so the view stays empty.
        GlideImageLoader.getInstance().loadGridImage(activity, photo, view);
        idle();
        assertNull(view.getDrawable());
    }

    @Test
    public void bitmapTargetSizesTheViewByTheImageRatio() {
        // Tagging the view with the same path it loads lets the target treat the result as
        // belonging to this view.
        view.setTag(R.id.imageloader_uri, photo);
        Glide.with(activity).asBitmap().load(photo).into(new BitmapImageTarget(view, photo, 0, activity, DiskCacheStrategy.ALL));
        idle();
        int screen = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(Boolean.TRUE, view.getTag(R.id.imageloader_success));
        assertEquals(screen, view.getLayoutParams().width);
        // The view is made screen-wide, and its height is 0.75 of that, following the image's
        // 300/400 ratio.
        assertEquals((int) (0.75f * screen), view.getLayoutParams().height);
        assertEquals(400, shownWidth());
    }

    @Test
    public void bitmapTargetLeavesAViewBoundToAnotherUrl() {
        // The view is bound to another url, so the load is still marked a success but the view
        // keeps its size and gets no image.
        view.setTag(R.id.imageloader_uri, "other");
        Glide.with(activity).asBitmap().load(photo).into(new BitmapImageTarget(view, photo, 300, activity, DiskCacheStrategy.ALL));
        idle();
        assertEquals(Boolean.TRUE, view.getTag(R.id.imageloader_success));
        assertEquals(LinearLayout.LayoutParams.WRAP_CONTENT, view.getLayoutParams().width);
        assertNull(view.getDrawable());
    }

    @Test
    public void failedLoadShowsTheFallbackBox() {
        // No file exists at this path, so the load fails.
        String missing = new File(photo + ".gone").getPath();
        view.setTag(R.id.imageloader_uri, missing);
        Glide.with(activity).asBitmap().load(missing)
                .listener(new GlideLoadListener(view, missing, 720, activity, DiskCacheStrategy.NONE)).into(view);
        idle();
        idle();
        assertEquals(Boolean.FALSE, view.getTag(R.id.imageloader_success));
        assertEquals(720, view.getLayoutParams().width);
        // The fallback box is 720 wide and 1.5 times as tall, 1080, with the success tag false and
        // a placeholder drawable set.
        assertEquals(1080, view.getLayoutParams().height);
        assertNotNull(view.getDrawable());
    }
}
