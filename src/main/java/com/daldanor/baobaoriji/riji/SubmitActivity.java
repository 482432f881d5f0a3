/*
 * Collects delivery details for the drafted letter and posts them, together with the draft text,
 * to the /insertMail endpoint. The draft is read from preferences under "mail" in onCreate, and
 * the write button opens PublishRijiActivity to edit it. The send time is the checked radio
 * button's label unless a custom date has been picked, in which case the date label is used;
 * dateSelected lets the date listener and the radio listener agree on which of the two is shown.
 * On a success code the stored draft is cleared and the app returns to HomeActivity.
 */
package com.daldanor.baobaoriji.riji;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.threelibrary.BaseActivity;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.util.PrefsUtils;
import com.example.threelibrary.util.ResultParser;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TimeUtils;
import com.example.threelibrary.util.TrStatic;
import com.daldanor.baobaoriji.HomeActivity;
import com.daldanor.baobaoriji.R;
import com.daldanor.baobaoriji.bean.MailBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class SubmitActivity extends BaseActivity {
    public LinearLayout pageMailLayout;
    public TextView daySelect;
    public RadioGroup sendTimeGroup;
    public LinearLayout submitButton;
    public CheckBox paperCheck;
    public CheckBox openCheck;
    List items = new ArrayList();
    /**
     * Read once in onCreate from preferences; its content becomes the JSON body on submit.
     */
    public MailBean mailDraft = null;
    /**
     * 1 while the open box is checked and 2 when it is unchecked; sent as the open parameter.
     */
    public int openType = 1;
    public EditText emailEdit;
    public EditText toNameEdit;
    public EditText toTelEdit;
    public EditText toAddressEdit;
    public boolean dateSelected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_riji_submit);
        Minit(this);
        thisActivity = this;
        steepStatusBar();
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        TrStatic.setupToolbar(thisActivity, R.id.toolbar, true, "填写信息");
        initViews();
        mailDraft = (MailBean) PrefsUtils.getObject(getApplicationContext(), "mail", MailBean.class);
        sendTimeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {


            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any change in the radio selection puts the placeholder back on the date label,
                // unless dateSelected is set.
                RadioButton rb = findViewById(sendTimeGroup.getCheckedRadioButtonId());
                resetDayButton();

            }
        });

        sendTimeGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }

        });
        // The paper-mail fields are shown only while the paper box is checked.
        paperCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    pageMailLayout.setVisibility(View.VISIBLE);
                } else {
                    pageMailLayout.setVisibility(View.GONE);
                }
            }
        });
        // Checked before the listener is attached, so no callback fires and openType keeps its
        // initial 1.
        openCheck.setChecked(true);
        openCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    openType = 1;
                } else {
                    openType = 2;
                }
            }
        });

    }

    /**
     * Shared click handler that dispatches on view id: write opens the editor with request 10,
     * day_select opens a date picker, and submit checks the fields and posts them.
     */
    public void getEvent(View view) {
        Intent intent = new Intent();
        int id = view.getId();
        if (id == R.id.write) {
            intent.setClass(thisActivity, PublishRijiActivity.class);
            startActivityForResult(intent, 10);
        } else if (id == R.id.day_select) {
            DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    try {
                        // DatePicker months are zero-based, so month 0 is written as 1.
                        String dateTime = year + "-" + (month + 1) + "-" + day + " 00:00:00";
                        String millis = TimeUtils.parseTimestamp(dateTime);
                        // Drops the last three digits, turning a millisecond string into seconds;
                        // a 13-digit value becomes 10 digits.
                        String seconds = millis.substring(0, millis.length() - 3);
                        int pickedSeconds = Integer.parseInt(seconds);
                        // Midnight of the chosen day must not be earlier than now, so picking
                        // today is refused because its midnight has already passed.
                        if (pickedSeconds < TrStatic.getNowSeconds().intValue()) {
                            TrStatic.toast("发送日期至少为一天后");
                            return;
                        }
                        daySelect.setText(year + "-" + (month + 1) + "-" + day);
                        // This is set before highlightDayButton unchecks the radio button, so if
                        // that change reaches resetDayButton the picked date is kept. It is cleared
                        // after, as the button may be unchecked already, so a later preset choice
                        // resets the day.
                        dateSelected = true;
                        highlightDayButton();
                        dateSelected = false;
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            };
            Date date = new Date();
            Calendar c = new GregorianCalendar();
            c.setTime(date);
            // Adds (today + 1) - today = one day through Calendar.add, which rolls over month
            // ends; on day 31 the dialog opens on the next month's 1st.
            int tempDay = c.get(Calendar.DAY_OF_MONTH) + 1;
            c.add(Calendar.DATE, tempDay - c.get(Calendar.DAY_OF_MONTH));
            c.getTime();
            new DatePickerDialog(this, 0, dateListener,
                    c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
        } else if (id == R.id.submit) {
            // The draft text goes in the JSON body, and every other field goes as a query
            // parameter.
            RequestParams params = TrStatic.createRequest("/insertMail");

            JSONObject postParams = new JSONObject();
            try {
                postParams.put("content", mailDraft.getContent());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            params.setBodyContent(postParams.toString());

            // Starts from the checked radio label; if the day label no longer shows the
            // placeholder, the picked date is sent instead.
            RadioButton rb = findViewById(sendTimeGroup.getCheckedRadioButtonId());
            String sendTime = rb.getText().toString();
            if (!daySelect.getText().toString().equals("自定义时间")) {
                sendTime = daySelect.getText().toString();
            }

            String email = emailEdit.getText().toString();
            // Email is the only required field; when it is empty the method returns before any
            // request is sent.
            if (StringUtils.isEmpty(email)) {
                TrStatic.toast("请填写邮箱地址");
                return;
            }
            params.addQueryStringParameter("send_time", sendTime);
            params.addQueryStringParameter("email", email);
            params.addQueryStringParameter("toName", toNameEdit.getText().toString());
            params.addQueryStringParameter("toTel", toTelEdit.getText().toString());
            params.addQueryStringParameter("toAddress", toAddressEdit.getText().toString());
            params.addQueryStringParameter("open", openType + "");
            // Sent as 1 when paper delivery is checked and 0 otherwise.
            int paper = 0;
            if (paperCheck.isChecked()) {
                paper = 1;
            }
            params.addQueryStringParameter("paper", paper + "");

            TrStatic.postCachedRequest(params, new TrStatic.XCallBack() {
                @Override
                public void onSuccess(String result, int type) {
                    ResultBean resultBean = ResultParser.parseResult(result, MailBean.class);
                    // Type code 1 means success; any other code shows the server's message.
                    if (resultBean.getTypeCode() == 1) {
                        TrStatic.toast("邮件发送成功");
                        // Storing null under "mail" clears the draft, which is then read back into
                        // mailDraft.
                        PrefsUtils.putObject(getApplicationContext(), "mail", null);
                        mailDraft = (MailBean) PrefsUtils.getObject(getApplicationContext(), "mail", MailBean.class);
                        Intent intent = new Intent();
                        intent.setClass(SubmitActivity.this, HomeActivity.class);
                        // If HomeActivity is already in the task, the activities above it are
                        // finished and it comes to the front.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        TrStatic.toast(resultBean.getMsg());
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    TrStatic.toast("提交失败");
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }

    }

    /**
     * Puts back the grey placeholder unless dateSelected is set, then clears the flag either way,
     * so the flag covers at most one radio change.
     */
    public void resetDayButton() {
        if (!dateSelected) {
            daySelect.setBackgroundResource(R.drawable.shape_select);
            daySelect.setTextColor(getResources().getColor(R.color.grey));
            daySelect.setText("自定义时间");
        }
        dateSelected = false;

    }

    /**
     * Marks the date label as selected and unchecks the current radio button, a change that may
     * reach the group listener and so resetDayButton.
     */
    public void highlightDayButton() {
        daySelect.setBackgroundResource(R.drawable.shape_selected);
        daySelect.setTextColor(getResources().getColor(R.color.white));
        RadioButton rb = findViewById(sendTimeGroup.getCheckedRadioButtonId());
        rb.setChecked(false);
    }

    /**
     * onCreate calls this before attaching any listener, since it fills the view fields they use;
     * all three click targets go through getEvent.
     */
    public void initViews() {
        paperCheck = findViewById(R.id.checkbox);
        openCheck = findViewById(R.id.open_box);
        pageMailLayout = findViewById(R.id.page_mail);
        daySelect = findViewById(R.id.day_select);
        sendTimeGroup = findViewById(R.id.radioGroup1);
        submitButton = findViewById(R.id.submit);
        emailEdit = findViewById(R.id.email);
        toNameEdit = findViewById(R.id.toName);
        toTelEdit = findViewById(R.id.toTel);
        toAddressEdit = findViewById(R.id.toAddress);
        findViewById(R.id.write).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getEvent(view);
            }
        });
        findViewById(R.id.day_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getEvent(view);
            }

        });
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getEvent(view);
            }

        });
    }
}
