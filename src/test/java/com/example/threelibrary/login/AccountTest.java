/*
 * Exercises the account screens under Robolectric against the AppServer's users table:
 * registering, password login, settings bindings and logout, phone binding and account
 * cancellation. Each test starts with an empty users table and opens screens through start(),
 * which records their controllers so tearDown can destroy them. Codes are read back through
 * SMSSDK.getSentCode. Sign-in state is held by TrStatic and by prefs under "userinfo"; signedIn
 * writes the server row and that stored user together, so a screen opens as if the user were
 * already signed in.
 */
package com.example.threelibrary.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Harness.awaitToast;
import static testing.Harness.idleUntil;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.example.NormalWebViewActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.model.QQInfo;
import com.example.threelibrary.model.UserInfo;
import com.example.threelibrary.model.WeInfo;
import com.example.threelibrary.util.PrefsUtils;
import com.example.threelibrary.util.TrStatic;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import cn.smssdk.SMSSDK;
import server.AppServer;
import testing.Harness;

/** Register, log in, account management, phone binding and cancellation, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Default account phone; the tests that must fail a phone check use a different number.
     */
    private static final String TEL = "13800138000";
    private final AppServer server = Harness.server();
    /**
     * Controllers of every screen started in the current test, destroyed in tearDown.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() {
        server.store.table("users").clear();
    }

    @After
    public void tearDown() {
        // Runs after failing tests too, so no screen from a failed test outlives it.
        for (ActivityController<?> c : started) c.destroy();
    }

    private <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Started screens are destroyed after the test, so that none stays on the EventBus. */
    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        started.add(c);
        return c.get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Sends the SMS code to phone from the screen, then types it (or a wrong one) and submits. */
    private static void smsCheck(Activity a, String phone, boolean rightCode) {
        // The phone is typed before the send button so the code goes to that number; getSentCode
        // with country code 86 returns the code the screen had SMSSDK send.
        type(a, R.id.tel, phone);
        a.findViewById(R.id.btn_djs).performClick();
        String code = SMSSDK.getSentCode("86", phone);
        // The wrong code is the right one with an x in front, so it always differs from what was
        // sent.
        type(a, R.id.code, rightCode ? code : "x" + code);
        a.findViewById(R.id.registerpost).performClick();
    }

    /** An account held by the server and stored as the signed-in user. */
    private JsonObject signedIn(String tel, String unionID, String openid) {
        // Every signed-in account has uuid u1; the password is stored as TrStatic.encodePassword
        // gives it, while the login test types the plain secret1.
        JsonObject row = new JsonObject();
        row.addProperty("uuid", "u1");
        row.addProperty("tel", tel);
        row.addProperty("password", TrStatic.encodePassword("secret1"));
        row.addProperty("unionID", unionID);
        row.addProperty("openid", openid);
        server.store.table("users").add(row);
        // The same row, converted by Gson, is saved as the signed-in user, so the app's copy and
        // the server row start equal; tests later compare both after a change.
        PrefsUtils.putObject(RuntimeEnvironment.getApplication(), "userinfo", new com.google.gson.Gson().fromJson(row, UserInfo.class));
        return row;
    }

    /**
     * After a right code the account row must exist and TrStatic's uuid must match it before any
     * nickname is set; the nickname then has to reach both the server row and the stored user.
     */
    @Test
    public void registerWithSmsCodeThenNickname() {
        RegisterActivity reg = start(RegisterActivity.class);
        ((CheckBox) reg.findViewById(R.id.checkBox)).setChecked(true);
        type(reg, R.id.password, "secret1");
        smsCheck(reg, TEL, true);
        idleUntil("the nickname dialog", () -> reg.findViewById(R.id.characterEditText) != null);
        JsonObject row = server.store.table("users").get(0);
        assertEquals(TEL, row.get("tel").getAsString());
        assertEquals(row.get("uuid").getAsString(), TrStatic.getUuid());

        type(reg, R.id.characterEditText, "小宝妈");
        reg.findViewById(R.id.dialog_sure).performClick();
        idleUntil("the register screen to close", reg::isFinishing);
        assertEquals("小宝妈", row.get("nickname").getAsString());
        assertEquals("小宝妈", TrStatic.getUserInfo().getNickname());
    }

    /**
     * Characters 0 to 12 of the terms text carry the agreement link; its click starts the web
     * screen, which is built from that intent to check the title, and the URL is fetched to check
     * the page text.
     */
    @Test
    public void registerRefusesWrongCodeAndShortPassword_agreementOpensItsPage() throws Exception {
        RegisterActivity reg = start(RegisterActivity.class);
        TextView terms = reg.findViewById(R.id.txtName);
        ((Spanned) terms.getText()).getSpans(0, 12, ClickableSpan.class)[0].onClick(terms);
        Intent page = shadowOf(reg).getNextStartedActivity();
        NormalWebViewActivity web = start(NormalWebViewActivity.class, page);
        assertEquals("用户协议", web.paramBundle.getString("webTitle"));
        try (InputStream in = new URL(page.getStringExtra("webUrl")).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("用户协议"));
        }

        ((CheckBox) reg.findViewById(R.id.checkBox)).setChecked(true);
        // abcd has 4 characters, which the password rule refuses; the wrong code comes first, and
        // only a right code reaches the password check.
        type(reg, R.id.password, "abcd");
        smsCheck(reg, TEL, false);
        awaitToast("验证码有误");
        smsCheck(reg, TEL, true);
        awaitToast("密码长度需要大于4，小于18");
        // Neither refused attempt may create an account or sign anyone in.
        assertTrue(server.store.table("users").isEmpty());
        assertNull(TrStatic.getUuid());
    }

    /**
     * With the account on the server but signed out, checkLogin(true) returns false and starts
     * LoginActivity; a wrong password keeps that screen open, the right one closes it and signs in
     * u1.
     */
    @Test
    public void checkLoginOpensLoginWhichRefusesWrongPasswordThenSignsIn() {
        JsonObject row = signedIn(TEL, null, null);
        TrStatic.logout();
        assertFalse(TrStatic.checkLogin(true));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity login = start(LoginActivity.class, next);
        type(login, R.id.tel, TEL);
        type(login, R.id.password, "wrong1");
        login.findViewById(R.id.loginpost).performClick();
        awaitToast("手机号或密码错误");
        assertFalse(login.isFinishing());

        type(login, R.id.password, "secret1");
        login.findViewById(R.id.loginpost).performClick();
        idleUntil("the login screen to close", login::isFinishing);
        assertTrue(TrStatic.checkLogin(true));
        assertTrue(TrStatic.isCurrentUser(row.get("uuid").getAsString()));
    }

    /**
     * No WeChat or QQ app is found, so both bind taps only toast; logout must clear the uuid and
     * finish settings without any idling.
     */
    @Test
    public void settingShowsPhoneSocialNeedsAppAndLogsOut() {
        signedIn(TEL, null, null);
        SettingActivity set = start(SettingActivity.class);
        assertEquals(TEL, ((TextView) set.findViewById(R.id.tel_content)).getText().toString());
        assertEquals(View.GONE, set.findViewById(R.id.no_tel).getVisibility());

        set.findViewById(R.id.no_weixin).performClick();
        awaitToast("没有检测到微信客户端哦");
        set.findViewById(R.id.no_qq).performClick();
        awaitToast("没有检测到QQ客户端哦");
        // The toasts may come while the loading spinner is up; the test needs it dismissed
        // afterwards.
        idleUntil("the spinner to go", () -> !set.loading.isShow());

        set.findViewById(R.id.login_out).performClick();
        assertNull(TrStatic.getUuid());
        assertTrue(set.isFinishing());
    }

    /**
     * With only unionID qq1 bound, unbinding QQ is refused and the row keeps qq1; once openid wx1
     * is bound too, unbinding WeChat must remove openid from the server row.
     */
    @Test
    public void unbindNeedsBothAndClearsOnServer() {
        JsonObject row = signedIn(TEL, "qq1", null);
        SettingActivity set = start(SettingActivity.class);
        set.findViewById(R.id.qq_wrap).performClick();
        awaitToast("微信和QQ必须绑定一个哦");
        assertEquals("qq1", row.get("unionID").getAsString());

        row.addProperty("openid", "wx1");
        // The stored user is updated to match the row, then refreshBindStatus makes the screen
        // show both bindings before the WeChat tap.
        PrefsUtils.putObject(RuntimeEnvironment.getApplication(), "userinfo", new com.google.gson.Gson().fromJson(row, UserInfo.class));
        set.refreshBindStatus();
        set.findViewById(R.id.weixin_wrap).performClick();
        idleUntil("WeChat to show unbound", () -> set.findViewById(R.id.no_weixin).getVisibility() == View.VISIBLE);
        assertFalse(row.has("openid"));
    }

    @Test
    public void bindOrUnbindOnAFailedNetworkSaysSoAndHidesTheSpinner() {
        signedIn(TEL, "qq1", "wx1");
        SettingActivity set = start(SettingActivity.class);
        // From here requests fail, so unbinding QQ, allowed because both are bound, ends in the
        // network-error toast.
        TrStatic.apiBaseUrl = "http://localhost:1";
        set.findViewById(R.id.qq_wrap).performClick();
        awaitToast("网络错误，请稍后再试");
        // A profile from the QQ or WeChat app arrives with the spinner showing.
        set.loading.show();
        // Empty profiles are enough because the request fails anyway; each call must dismiss the
        // spinner shown just before it.
        set.bindQq(new QQInfo());
        idleUntil("the spinner to go after QQ", () -> !set.loading.isShow());
        set.loading.show();
        set.bindWeixin(new WeInfo());
        idleUntil("the spinner to go after WeChat", () -> !set.loading.isShow());
    }

    /**
     * The signed-in user has an empty tel; after the SMS check the new number must be on the
     * server row and in the stored user.
     */
    @Test
    public void bindPhoneThroughSmsCheck() {
        JsonObject row = signedIn("", null, null);
        BindTelActivity bind = start(BindTelActivity.class);
        smsCheck(bind, "13900139000", true);
        idleUntil("the bind screen to close", bind::isFinishing);
        assertEquals("13900139000", row.get("tel").getAsString());
        assertEquals("13900139000", TrStatic.getUserInfo().getTel());
    }

    /**
     * Settings is started first so the test can check that cancelling also finishes it. The first
     * check uses a number that is not the account's, so the cancellation is refused.
     */
    @Test
    public void cancelAccountThroughSmsCheckClosesSettings() {
        signedIn(TEL, null, null);
        SettingActivity set = start(SettingActivity.class);
        CancelActivity cancel = start(CancelActivity.class);
        smsCheck(cancel, "13900139000", true);
        idleUntil("the refused cancellation", () -> !Harness.requests("/cancellation").isEmpty());
        // A further 300 ms of looper time lets delayed handling of the refused answer run before
        // checking that the user stays signed in and the screen open.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertNotNull(TrStatic.getUuid());
        assertFalse(cancel.isFinishing());

        smsCheck(cancel, TEL, true);
        idleUntil("the cancel screen to close", cancel::isFinishing);
        // After a check with the account's own number the row is deleted, the uuid cleared and
        // both screens close.
        assertTrue(server.store.table("users").isEmpty());
        assertNull(TrStatic.getUuid());
        assertTrue(set.isFinishing());
    }
}
