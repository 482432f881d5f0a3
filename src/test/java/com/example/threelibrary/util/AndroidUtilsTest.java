package com.example.threelibrary.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AndroidUtilsTest {

    @Test
    public void invertColorDarkensLightAndLightensDarkKeepingAlpha() {
        assertEquals(Color.rgb(76, 76, 76), ColorUtil.invertColor(Color.WHITE));
        assertEquals(Color.argb(0x80, 255, 255, 255), ColorUtil.invertColor(Color.argb(0x80, 0, 0, 0)));
        // pure red has luminance 0.21, so it counts as dark
        assertEquals(Color.rgb(77, 255, 255), ColorUtil.invertColor(Color.RED));
    }

    @Test
    public void crashHandlerMarksTheCrashThenPassesItOn() {
        Context app = RuntimeEnvironment.getApplication();
        Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] passed = new Throwable[1];
        try {
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> passed[0] = e);
            CrashHandler handler = new CrashHandler(app);
            Thread.setDefaultUncaughtExceptionHandler(handler);
            RuntimeException boom = new RuntimeException("boom");
            handler.uncaughtException(Thread.currentThread(), boom);
            assertSame(boom, passed[0]);
            assertTrue(app.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getBoolean("crash_detected", false));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(saved);
        }
    }

    @Test
    public void crashHandlerWithoutPreviousHandlerOnlyMarks() {
        Context app = RuntimeEnvironment.getApplication();
        Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        try {
            Thread.setDefaultUncaughtExceptionHandler(null);
            new CrashHandler(app).uncaughtException(Thread.currentThread(), new IllegalStateException());
            assertTrue(app.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getBoolean("crash_detected", false));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(saved);
        }
    }
}
