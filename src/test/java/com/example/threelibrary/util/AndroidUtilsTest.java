/*
 * Calls small static helpers directly against the Robolectric application and checks their
 * outputs: color inversion, screen size, crash handler chaining, JSON preference storage, lyric
 * preferences and sentence splitting. The crash test replaces the JVM-wide default
 * uncaught-exception handler. Because that handler is global, the test saves it first and puts it
 * back in finally.
 */
package com.example.threelibrary.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import org.robolectric.RuntimeEnvironment;

import com.daldanor.baobaoriji.bean.MailBean;
import com.example.threelibrary.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppConfig.class)
public class AndroidUtilsTest {

    @Test
    public void invertColorDarkensLightAndLightensDarkKeepingAlpha() {
        // White turns into a grey of 76. Black at alpha 0x80 turns into white and keeps that
        // alpha, so only the RGB channels change.
        assertEquals(Color.rgb(76, 76, 76), ColorUtil.invertColor(Color.WHITE));
        assertEquals(Color.argb(0x80, 255, 255, 255), ColorUtil.invertColor(Color.argb(0x80, 0, 0, 0)));
        // pure red has luminance 0.21, so it counts as dark
        assertEquals(Color.rgb(77, 255, 255), ColorUtil.invertColor(Color.RED));
    }

    @Test
    public void screenSizeOfTheApplicationContext() {
        Context app = RuntimeEnvironment.getApplication();
        // The expected size comes from the application's own display metrics, so the test holds
        // for whatever display Robolectric configures.
        assertArrayEquals(new int[]{app.getResources().getDisplayMetrics().widthPixels, app.getResources().getDisplayMetrics().heightPixels},
                ScreenUtil.getScreenSize(app));
    }

    @Test
    public void crashHandlerMarksTheCrashThenPassesItOnToThePreviousHandlerIfAny() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
        Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] passed = new Throwable[1];
        try {
            // The lambda is installed before the CrashHandler is built, so the handler finds it as
            // the previous handler and passes the exception to it.
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> passed[0] = e);
            CrashHandler handler = new CrashHandler(app);
            Thread.setDefaultUncaughtExceptionHandler(handler);
            RuntimeException boom = new RuntimeException("boom");
            // Calling uncaughtException directly keeps the crash on the test thread, with no real
            // thread dying.
            handler.uncaughtException(Thread.currentThread(), boom);
            assertSame(boom, passed[0]);
            assertTrue(prefs.getBoolean("crash_detected", false));

            prefs.edit().clear().commit();
            Thread.setDefaultUncaughtExceptionHandler(null);
            // With no previous handler, the crash is still marked, and no exception escapes the
            // call.
            new CrashHandler(app).uncaughtException(Thread.currentThread(), new IllegalStateException());
            assertTrue(prefs.getBoolean("crash_detected", false));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(saved);
        }
    }

    @Test
    public void prefsStoreObjectsAsJsonAndReadThemBack() {
        Context app = RuntimeEnvironment.getApplication();
        // A key that was never stored reads back as null.
        assertNull(PrefsUtils.getObject(app, "mail", MailBean.class));
        MailBean mail = new MailBean();
        mail.setContent("第一天");
        PrefsUtils.putObject(app, "mail", mail);
        assertEquals("第一天", ((MailBean) PrefsUtils.getObject(app, "mail", MailBean.class)).getContent());
        // Storing null clears the key, so the next read gives null again.
        PrefsUtils.putObject(app, "mail", null);
        assertNull(PrefsUtils.getObject(app, "mail", MailBean.class));
    }

    @Test
    public void lyricPrefsHaveDefaultsAndKeepNewValues() {
        // Before any setter runs, the color reads red and the size reads 30; afterwards the new
        // values and the boolean flag read back.
        assertEquals(Color.RED, LyricPrefs.getLyricColor());
        assertEquals(30, LyricPrefs.getLyricSize());
        LyricPrefs.setLyricColor(Color.BLUE);
        LyricPrefs.setLyricSize(42);
        LyricPrefs.putBoolean("lyric_locked", true);
        assertEquals(Color.BLUE, LyricPrefs.getLyricColor());
        assertEquals(42, LyricPrefs.getLyricSize());
        assertTrue(LyricPrefs.getBoolean("lyric_locked", false));
    }

    @Test
    public void splitSentencesKeepsEachDelimiter() {
        // Each delimiter stays attached to the sentence it ends. A newline counts as a break and
        // is replaced by a Chinese full stop, turning "一\n二" into "一。" and "二".
        assertArrayEquals(new String[]{"你好，", "世界！", "Hi"}, TextSplitUtil.splitSentences("你好，世界！Hi"));
        assertArrayEquals(new String[]{"一。", "二"}, TextSplitUtil.splitSentences("一\n二"));
    }

    @Test
    public void splitByChineseSeparatesRunsAndDropsBlanks() {
        assertArrayEquals(new String[]{"abc", "中文", "def"}, TextSplitUtil.splitByChinese("abc中文def"));
        // Chinese and non-Chinese runs are split apart; the space stays at the front of " x".
        assertArrayEquals(new String[]{"中文", " x"}, TextSplitUtil.splitByChinese("中文 x"));
        assertTrue(TextSplitUtil.containsChinese("a中b"));
        assertFalse(TextSplitUtil.containsChinese("abc"));
    }

    @Test
    public void filterSentencesEndsChineseRunsWithFullStop() {
        // The outer spaces of "Hello world" are trimmed. "你好abc。" is split at the script change:
        // the Chinese run gets a full stop added, and "abc。" keeps its own.
        assertArrayEquals(new String[]{"Hello world", "你好。", "abc。"},
                TextSplitUtil.filterSentences(new String[]{" Hello world ", "你好abc。"}));
    }
}
