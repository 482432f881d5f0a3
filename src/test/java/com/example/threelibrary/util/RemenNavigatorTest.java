/*
 * Checks where RemenNavigator sends a RemenBean: launchVideo and openRemen each choose a branch
 * from the bean's from and status and either start VideoGSYActivity with a fixed set of extras or
 * only show a toast. bean builds the bean from JSON so every field is filled as the app receives
 * it, started pops the next activity Robolectric recorded, and opened asserts the extras common to
 * every branch and returns the bundle for branch-specific checks. Tests that read toasts idle the
 * main looper first.
 */
package com.example.threelibrary.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.example.threelibrary.AppConfig;
import com.example.threelibrary.video.VideoGSYActivity;
import com.google.gson.Gson;
import com.jgl.baselibrary.model.RemenBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppConfig.class)
public class RemenNavigatorTest {

    /**
     * The JSON is written with single quotes that are swapped for double quotes at the end; a null
     * parentMId becomes a JSON null, not the string "null".
     */
    private static RemenBean bean(String from, String status, String parentMId) {
        return new Gson().fromJson(("{'mId':'m1','parentMId':" + (parentMId == null ? "null" : "'" + parentMId + "'")
                + ",'title':'T','vIndex':2,'from':'" + from + "','status':'" + status
                + "','videoUrl':'v.mp4','detailType':'haokan','fun':7}").replace('\'', '"'), RemenBean.class);
    }

    /**
     * Each call removes the intent it returns, so null means no further activity was started.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Checks the screen, the flag and the extras every branch sends; returns the extras. */
    private static Bundle opened(String parentMId, String title, String status) {
        Intent intent = started();
        assertEquals(VideoGSYActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Bundle e = intent.getExtras();
        // In every branch the url is the detail page of the bean's mId under TrStatic.baseUrl.
        assertEquals(TrStatic.baseUrl + "/xiquDetail/m1", e.getString("url"));
        assertEquals(parentMId, e.getString("parentMId"));
        assertEquals(title, e.getString("title"));
        assertEquals(status, e.getString("status"));
        assertEquals(2, e.getInt("vIndex"));
        assertEquals("haokan", e.getString("detailType"));
        assertEquals(7, e.getInt("fun"));
        assertEquals("m1", ((RemenBean) e.getSerializable("remenBean")).getmId());
        return e;
    }

    @Test
    public void launchVideoOpensTheScreenForEachKind() {
        // 优酷 wins over status 离线 and sends the bean's own parentMId, title and status
        RemenNavigator.launchVideo(bean("优酷", "离线", "p1"));
        Bundle e = opened("p1", "T", "离线");
        assertEquals("v.mp4", e.getString("videoUrl"));
        assertNull(e.getString("mId"));

        RemenNavigator.launchVideo(bean("戏缘", "离线", "p1"));
        // This from value sends the bean's mId as parentMId and the status 在线 even though the bean
        // says 离线, and it still carries videoUrl.
        assertEquals("v.mp4", opened("m1", "T", "在线").getString("videoUrl"));

        // status 离线 comes before the cctv check, and alone sends mId
        RemenNavigator.launchVideo(bean("cctv", "离线", "p1"));
        assertEquals("m1", opened("m1", "T", "离线").getString("mId"));

        RemenNavigator.launchVideo(bean("cctv", "在线", "p1"));
        // With status 在线 this from sends no mId.
        assertNull(opened("m1", "T", "在线").getString("mId"));
    }

    @Test
    public void launchVideoOnlyToastsForNativeYoukuAndIgnoresOthers() {
        // Neither bean starts an activity; the only visible effect is the toast checked below.
        RemenNavigator.launchVideo(bean("优酷原生", "在线", "p1"));
        RemenNavigator.launchVideo(bean("other", "在线", "p1"));
        shadowOf(Looper.getMainLooper()).idle();
        // Idling first lets any posted start or toast happen before the checks.
        assertNull(started());
        assertEquals("没有设置视频From", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openRemenSendsTheParentAndNoVideoUrl() {
        ActivityNavigator.openRemen(bean("优酷", "在线", "p1")); // the app's entry, through AppConfig.app.videoNavigator
        // openRemen never puts videoUrl, unlike launchVideo, and passes the bean's own parentMId
        // in every branch that opens.
        assertFalse(opened("p1", "T", "在线").containsKey("videoUrl"));
        RemenNavigator.openRemen(bean("戏缘", "在线", "p1"));
        assertFalse(opened("p1", "T", "在线").containsKey("videoUrl"));
        RemenNavigator.openRemen(bean("other", "离线", "p1"));
        // Unlike launchVideo, openRemen still opens for an unknown from value, and a 离线 status
        // adds mId.
        assertEquals("m1", opened("p1", "T", "离线").getString("mId"));
        RemenNavigator.openRemen(bean("cctv", "在线", "p1"));
        opened("p1", "T", "在线");
        RemenNavigator.openRemen(bean("优酷原生", "在线", "p1"));
        // The native from value opens nothing through openRemen either.
        assertNull(started());
    }

    @Test
    public void openRemenWarnsOfAMissingParentOnlyInDebugAndStillOpens() {
        // With debug off no toast appears, yet the screen still opens with a null parentMId.
        RemenNavigator.openRemen(bean("cctv", "在线", null));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        opened(null, "T", "在线");
        // AppConfig.debug is static and shared by every test in the JVM, so it is set only inside
        // the try.
        AppConfig.debug = true;
        try {
            RemenNavigator.openRemen(bean("cctv", "在线", null));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("缺少parentMId", ShadowToast.getTextOfLatestToast());
            opened(null, "T", "在线");
        } finally {
            // Resetting in finally keeps later tests running with debug off even when an assertion
            // above fails.
            AppConfig.debug = false;
        }
    }
}
