/*
 * Starts whichever activity the manifest declares as launcher and follows it through the privacy
 * dialog, the /getNewConfig request and the intent for the main screen. setUp resets
 * AppConfig.config and revokes the MobSDK policy grant, so each test begins before consent. The
 * server records each request, so the test can check the request's parameters.
 */
package com.example.threelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Harness.idleUntil;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.example.threelibrary.model.Config;
import com.example.threelibrary.util.ActivityNavigator;
import com.example.threelibrary.util.TrStatic;
import com.google.gson.Gson;
import com.mob.MobSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.AppServer;
import testing.Harness;

/** The start: privacy consent, /getNewConfig, then the main screen's intent. */
@RunWith(RobolectricTestRunner.class)
public class BeginActivityTest {
    private final AppServer server = Harness.server();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A fresh Config keeps values from an earlier config answer from satisfying these
        // assertions.
        AppConfig.config = new Config();
        MobSDK.submitPolicyGrantResult(false);
    }

    private Activity launch() throws Exception {
        // The launch intent comes from the package manager, so the test follows the manifest's
        // launcher rather than a fixed class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, launch).setup().get();
    }

    private void awaitHome(Activity activity) {
        Intent home = Harness.awaitStarted("the main screen's intent");
        assertEquals(ActivityNavigator.ACTION_HOME, home.getAction());
        assertTrue(home.hasCategory(TrStatic.categoryClassName));
        // The begin screen must finish itself once it has started the main screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void acceptingConsentFetchesConfigAndOpensHome_secondStartSkipsDialog() throws Exception {
        // Requests are recorded across tests, so the count taken before launching is the index of
        // this launch's config request.
        int before = Harness.requests("/getNewConfig").size();
        Activity begin = launch();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());

        // Agreeing stores "1" under friendsMessage and grants the MobSDK policy.
        privacy.findViewById(R.id.privacy_agree).performClick();
        assertEquals("1", AppConfig.spUtil.getString("friendsMessage"));
        assertTrue(MobSDK.isPolicyGranted());
        awaitHome(begin);
        AppServer.Request config = Harness.requests("/getNewConfig").get(before);
        assertEquals("default", config.get("channel"));
        // These values come from the server's config answer, replacing the empty Config from
        // setUp.
        assertEquals(1, AppConfig.config.getTxShouPingAD());
        assertEquals("无", AppConfig.config.getAdType());

        Activity again = launch();
        // The latest dialog is still the first one, so the second start showed no privacy dialog.
        assertTrue(ShadowDialog.getLatestDialog() == privacy);
        awaitHome(again);
    }

    @Test
    public void decliningStoresNothingAndLeaves() throws Exception {
        Activity begin = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.privacy_disagree).performClick();
        idleUntil("the begin screen to close", begin::isFinishing);
        assertNull(AppConfig.spUtil.getString("friendsMessage"));
        assertNull(shadowOf(begin).getNextStartedActivity());
    }

    @Test
    public void aStartFromFiveWithoutItsAdSdkOnlyCloses() {
        for (String type : new String[]{"百青藤", "oppo", "huawei"}) {
            AppConfig.config = new Gson().fromJson("{\"txShouPingAD\":1,\"adType\":\"" + type + "\"}", Config.class);
            // Only create runs, so checkAd is called directly; with "from" as "five" and each of
            // these ad types, it must finish without starting anything.
            BeginActivity begin = Robolectric.buildActivity(BeginActivity.class, new Intent(app, BeginActivity.class).putExtra("from", "five")).create().get();
            begin.checkAd();
            assertTrue(begin.isFinishing());
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }

    @Test
    public void unreachableServerStillOpensHome() throws Exception {
        // Nothing listens on port 1, so the config request fails; the main screen must open
        // anyway.
        TrStatic.apiBaseUrl = "http://localhost:1";
        Activity begin = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.privacy_agree).performClick();
        awaitHome(begin);
    }
}
