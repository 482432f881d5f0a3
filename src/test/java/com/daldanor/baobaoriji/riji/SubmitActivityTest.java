/*
 * Checks sending the stored draft as a letter. setUp stores a draft with content and opens
 * SubmitActivity. Each test fills the send time, the email and the optional paper address,
 * submits, then reads the "mails" row the server stored. The send time comes either from a preset,
 * whose first one is the default, or from the date dialog, whose label text is sent as is.
 */
package com.daldanor.baobaoriji.riji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static testing.Harness.idleUntil;

import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daldanor.baobaoriji.HomeActivity;
import com.daldanor.baobaoriji.R;
import com.daldanor.baobaoriji.bean.MailBean;
import com.example.threelibrary.util.PrefsUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import server.AppServer;
import testing.Harness;

/** Sending the stored draft as a letter (SubmitActivity). */
@RunWith(RobolectricTestRunner.class)
public class SubmitActivityTest {
    private final AppServer server = Harness.server();
    private Application app;
    private SubmitActivity submit;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Emptied so each test's letter is row 0.
        server.store.table("mails").clear();
        MailBean draft = new MailBean();
        draft.setContent("给一岁的你");
        PrefsUtils.putObject(app, "mail", draft);
        // The screen reads the draft stored just above, so storing must come first.
        submit = Robolectric.buildActivity(SubmitActivity.class, new Intent(app, SubmitActivity.class)).setup().get();
    }

    @After
    public void tearDown() {
        Harness.awaitAnswers(); // the letter's late answer would toast in the next test's setup
    }

    /** Picks a date in the custom-date dialog, daysAhead days from today. */
    private void pickDay(int daysAhead) {
        // Tapping the day label opens a DatePickerDialog, taken as the latest shown dialog.
        submit.findViewById(R.id.day_select).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        // Calendar.add rolls the month and year over, so 10 days ahead near a month's end still
        // gives a valid date.
        day.add(Calendar.DATE, daysAhead);
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so the date check, with its toast or label change, runs before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void letterIsSentWithPickedDayAndPaperAddress() {
        // The checkbox switches on paper delivery: the address form shows and the letter is sent
        // with paper "1".
        submit.findViewById(R.id.checkbox).performClick();
        assertEquals(View.VISIBLE, submit.findViewById(R.id.page_mail).getVisibility());
        pickDay(0);
        // The picked day must be at least one day ahead, so 0 days gives this toast.
        assertEquals("发送日期至少为一天后", ShadowToast.getTextOfLatestToast());
        pickDay(10);
        // After a valid pick, send_time must equal the label's text.
        String day = ((TextView) submit.findViewById(R.id.day_select)).getText().toString();
        ((EditText) submit.findViewById(R.id.email)).setText("mama@example.com");
        ((EditText) submit.findViewById(R.id.toName)).setText("宝宝");
        ((EditText) submit.findViewById(R.id.toAddress)).setText("北京");
        submit.findViewById(R.id.submit).performClick();

        idleUntil("the letter", () -> !server.store.table("mails").isEmpty());
        JsonObject mail = server.store.table("mails").get(0);
        assertEquals("给一岁的你", mail.get("content").getAsString());
        assertEquals(day, mail.get("send_time").getAsString());
        assertEquals("1", mail.get("paper").getAsString());
        assertEquals("北京", mail.get("toAddress").getAsString());
        Intent home = Harness.awaitStarted("the main screen");
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Masking checks that CLEAR_TOP is set without requiring the other flags to be absent.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertNull(PrefsUtils.getObject(app, "mail", MailBean.class));
    }

    @Test
    public void presetTimeIsSentAndAMissingEmailIsRefused() {
        submit.findViewById(R.id.submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The email is required even without paper delivery.
        assertEquals("请填写邮箱地址", ShadowToast.getTextOfLatestToast());

        ((EditText) submit.findViewById(R.id.email)).setText("mama@example.com");
        submit.findViewById(R.id.submit).performClick();
        idleUntil("the letter", () -> !server.store.table("mails").isEmpty());
        // With no date picked, the first preset's text is sent and paper stays "0".
        assertEquals("一年后", server.store.table("mails").get(0).get("send_time").getAsString());
        assertEquals("0", server.store.table("mails").get(0).get("paper").getAsString());
    }

    @Test
    public void presetChosenAfterTwoPickedDaysIsSent() {
        pickDay(10);
        pickDay(11);
        // A preset chosen after custom days overrides them: the label resets to its custom-date
        // text and the preset's own text is sent.
        submit.findViewById(R.id.send_time_3).performClick();
        assertEquals("自定义时间", ((TextView) submit.findViewById(R.id.day_select)).getText().toString());
        ((EditText) submit.findViewById(R.id.email)).setText("mama@example.com");
        submit.findViewById(R.id.submit).performClick();
        idleUntil("the letter", () -> !server.store.table("mails").isEmpty());
        assertEquals("三年后", server.store.table("mails").get(0).get("send_time").getAsString());
    }
}
