/*
 * Drives phone-number sign-up: the user ticks the agreement box, asks for an SMS code, then
 * submits phone, password and code. Submitting checks the fields and hands the code to the shared
 * SMS helper with tag 10005, and doEvent reacts to event code 10005 by sending the registration
 * request. A successful registration stores the returned user info in preferences and opens a
 * nickname dialog, whose own request stores user info again and closes the activity. A
 * sixty-second countdown locks the send-code button after each request, and the SMS helper is
 * released in onDestroy.
 */
package com.example.threelibrary.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.example.NormalWebViewActivity;
import com.example.threelibrary.AppConfig;
import com.example.threelibrary.BaseActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.model.UserInfo;
import com.example.threelibrary.util.EventMessage;
import com.example.threelibrary.util.ParamEncoder;
import com.example.threelibrary.util.PhoneValidator;
import com.example.threelibrary.util.PrefsUtils;
import com.example.threelibrary.util.ResultParser;
import com.example.threelibrary.util.TrStatic;
import com.gyf.immersionbar.ImmersionBar;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    EditText phoneEditText, passwordEditText, codeEditText, inviteCodeEditText;
    Button registerButton;
    TextView loginTextView, payCodeTextView;
    Button sendCodeButton;
    /**
     * Assigned in onCreate after initViews; both sendVerifyCode and submitRegistration refuse to
     * continue unless it is checked.
     */
    public CheckBox agreeCheckBox;
    Map paramMap=new HashMap();
    /**
     * Holds the last nickname typed into the dialog, taken when its confirm button is pressed.
     */
    String nickname;
    String wxPayType = "WxPay", aliPayType = "AliPay", defaultPayType = wxPayType;
    String channelName = "weiyou";
    /**
     * Kept as a field so the nickname request's success callback can dismiss the dialog it was
     * started from.
     */
    public DialogPlus nicknameDialog;
    @Override
    public void doEvent(EventMessage eventMessage) {
        // 10005: the verification code was accepted
        if(eventMessage.getCode() == 10005){
            registerAccount();
        }
        // The base class still receives every event, including 10005 after registration has been
        // started.
        super.doEvent(eventMessage);
    }

    /**
     * Routes clicks by view id to the four listeners set in initViews; the paycode id has no
     * action.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.paycode) {

        }else if(v.getId() == R.id.login){
            gotoLogin();
        } else if(v.getId() == R.id.btn_djs){
            sendVerifyCode();
        } else if(v.getId() == R.id.registerpost){
            submitRegistration();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_register);
        hasEvenBus=true;
        Minit(this);
        initViews();

        // Must run after setContentView, because setupAgreementText looks up its TextView in the
        // inflated layout.
        agreeCheckBox = findViewById(R.id.checkBox);
        setupAgreementText();
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("注册");
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        TrStatic.log("销毁了");
        // Releases the SMS helper that sendVerifyCode and verifyPhoneCode go through.
        TrStatic.getSmsHelper().release();
    }
    /**
     * The two checks are independent: what 1 closes the activity, what 0 shows an invalid-code
     * tip, and any other value only reaches the base handler.
     */
    Handler messageHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1){
                finish();
            }
            if(msg.what==0){
                TrStatic.showTip("验证码有误");
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Opened only after a successful registration. The dialog cannot be cancelled, and only the
     * confirm button has an action.
     */
    public void showNicknameDialog(){
        nicknameDialog = DialogPlus.newDialog(thisActivity).setContentHolder(new ViewHolder(R.layout.login_add_nickname))
                .setOnClickListener(new com.orhanobut.dialogplus.OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        if (view.getId() == R.id.dialog_close) {

                        } else if (view.getId() == R.id.dialog_sure) {
                            EditText nicknameInput = findViewById(R.id.characterEditText);
                            nickname = nicknameInput.getText() + "";
                            // A blank or whitespace-only nickname shows a toast and sends nothing;
                            // the dialog stays open for another try.
                            if(nickname.trim().length()==0){
                                TrStatic.showToast(RegisterActivity.this, "请输入昵称");
                                return;
                            }
                            // The nickname goes to apiUrl, while registration uses serverUrl.
                            RequestParams params = TrStatic.buildParams(TrStatic.apiUrl + "/userinfo");
                            params.addQueryStringParameter("nickname", nickname);
                            loading.show();
                            TrStatic.sendRequest(params, new TrStatic.XCallBack() {
                                @Override
                                public int hashCode() {
                                    TrStatic.trace("4");
                                    return super.hashCode();
                                }

                                @Override
                                public void onCancelled(Callback.CancelledException cex) {
                                    TrStatic.trace("5");
                                }

                                @Override
                                public void onError(Throwable ex, boolean isOnCallback) {
                                    TrStatic.trace("3");
                                }

                                @Override
                                public void onFinished() {
                                    // Runs whatever the outcome, so the loading indicator shown
                                    // above is always hidden.
                                    TrStatic.trace("6");
                                    loading.dismiss();
                                }

                                @Override
                                public void onSuccess(String result,int type) {
                                    // When type is 1, nothing below runs: the dialog stays
                                    // open and the activity is not finished.
                                    if(type==1) return;
                                    // A typeCode of 1 means success and overwrites the "userinfo"
                                    // entry saved at registration. In both branches the dialog is
                                    // dismissed and the activity finished, so a server error
                                    // message is shown once and not retried.
                                    ResultBean resultBean = ResultParser.parseResult(result, UserInfo.class);
                                    if (resultBean.getTypeCode() == 1) {
                                        UserInfo userInfo = (UserInfo) resultBean.getData();
                                        PrefsUtils.putObject(thisActivity,"userinfo", userInfo);
                                        TrStatic.showToast(RegisterActivity.this, "起名成功");
                                    } else {
                                        TrStatic.showToast(RegisterActivity.this, resultBean.getMsg());
                                    }
                                    nicknameDialog.dismiss();
                                    finish();
                                }
                            });
                        }
                    }
                }).setCancelable(false).setContentBackgroundResource(R.drawable.login_radius).setGravity(Gravity.CENTER).setExpanded(false).create();
        nicknameDialog.show();
    }
    /**
     * Drives the send-code button during the wait: each tick shows whole seconds left, e.g. 59999
     * ms / 1000 gives "59s", and onFinish restores the retry label and clickability.
     */
    private class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            sendCodeButton.setText("重新获取验证码");
            sendCodeButton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Clickability is switched off on every tick and only switched back on in onFinish.
            sendCodeButton.setClickable(false);
            sendCodeButton.setText(millisUntilFinished / 1000 + "s");
        }
    }
    public void sendVerifyCode(){
        if (!agreeCheckBox.isChecked()){
            TrStatic.toast("请先勾选同意后再进行获取验证码");
            return;
        }
        if (!PhoneValidator.isMobileNumber(phoneEditText.getText().toString())){
            TrStatic.showToast(RegisterActivity.this, "请输入正确的手机号");
            return;
        }
        // 1 * 60 * 1000 = 60000 ms in total, ticking every 1000 ms. A new timer is created on each
        // successful call.
        CodeCountDownTimer countDown = new CodeCountDownTimer(1 * 60 * 1000, 1000);
        countDown.start();
        // The country code is fixed to 86, and the code is requested only after the format check
        // passed and the timer started.
        requestVerifyCode("86",phoneEditText.getText().toString());
    }
    public void setupAgreementText(){
        TextView txtName = findTextView(R.id.txtName);

        // The span offsets depend on this exact text: indices 6 to 11 are 《用户协议》 and 13 to 18 are
        // 《隐私政策》, with end offsets 12 and 19 exclusive. Changing the wording means updating every
        // offset below.
        SpannableString str = new SpannableString("已阅读并同意《用户协议》和《隐私政策》");

        str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), 6, 12, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);//设置文本颜色
        str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), 13, 19, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // The true flag makes 18 a size in dip, not pixels.
        str.setSpan(new AbsoluteSizeSpan(18, true), 6, 12, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);//设置字体大小
        str.setSpan(new AbsoluteSizeSpan(18, true), 13, 19, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(thisActivity, NormalWebViewActivity.class);
                Bundle bundle = new Bundle();
                String qd="";

                // The "/jgqq" suffix is added when appType is 1, 3 or 7 on the xiaomi channel, or
                // on the vivo channel whatever the appType.
                if ((TrStatic.appType.equals("1")||TrStatic.appType.equals("3")||TrStatic.appType.equals("7"))&&"xiaomi".equals(TrStatic.getChannelName())){
                    qd="/jgqq";
                }
                if("vivo".equals(TrStatic.getChannelName())){
                    qd="/jgqq";
                }
                // The page address is serverUrl + "/per/" + the encoded appName + the optional
                // suffix.
                bundle.putString("webUrl", TrStatic.serverUrl+"/per/"+ ParamEncoder.encode(TrStatic.appName)+qd);
                bundle.putString("title", "用户协议");
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Links keep the blue colour set above but drop the default underline.
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(thisActivity, NormalWebViewActivity.class);
                Bundle bundle = new Bundle();
                String qd="";

                // Same channel rule as the agreement link, so both pages get the same suffix.
                if ((TrStatic.appType.equals("1")||TrStatic.appType.equals("3")||TrStatic.appType.equals("7"))&&"xiaomi".equals(TrStatic.getChannelName())){
                    qd="/jgqq";
                }
                if("vivo".equals(TrStatic.getChannelName())){
                    qd="/jgqq";
                }
                // Differs from the agreement link only in the "/pri/" path and the title.
                bundle.putString("webUrl", TrStatic.serverUrl+"/pri/"+ ParamEncoder.encode(TrStatic.appName)+qd);
                bundle.putString("title", "隐私政策");
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        str.setSpan(agreementSpan, 6, 12, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        str.setSpan(privacySpan, 13, 19, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // Zero is a transparent highlight, so tapping a link leaves no coloured box behind.
        txtName.setHighlightColor(0);
        // Without LinkMovementMethod the ClickableSpans would never receive taps.
        txtName.setMovementMethod(LinkMovementMethod.getInstance());
        txtName.setText(str);
    }
    public void initViews() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.main)
                .init();


        sendCodeButton = $(R.id.btn_djs);
        phoneEditText = $(R.id.tel);
        passwordEditText = $(R.id.password);
        codeEditText = $(R.id.code);
        inviteCodeEditText = $(R.id.yaoqingcode);

        payCodeTextView = $(R.id.paycode);
        loginTextView = $(R.id.login);
        // With appType "6" the link back to login is hidden, so the user cannot switch to login
        // from this screen.
        if(TrStatic.appType.equals("6")){
            loginTextView.setVisibility(View.GONE);
        }

        registerButton = $(R.id.registerpost);
        registerButton.setTextColor(AppConfig.themeColor);

        payCodeTextView.setOnClickListener(this);
        loginTextView.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
    }

    /**
     * Finishing here keeps the register screen off the back stack once the login screen opens.
     */
    public void gotoLogin() {
        Intent intent = new Intent();
        intent.setClass(RegisterActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    public void requestVerifyCode(String countryCode,String phoneNumber){
        TrStatic.getSmsHelper().sendCode(countryCode,phoneNumber);
    }
    /**
     * Runs only from doEvent, after the SMS code check reports event 10005.
     */
    public void registerAccount(){
        RequestParams params = TrStatic.buildParams(TrStatic.serverUrl + "/new_userinfo");
        params.addQueryStringParameter("tel", phoneEditText.getText().toString());
        String pw = passwordEditText.getText().toString();
        // Accepts 5 to 17 characters: "1234" (4) and an 18-character password are rejected with a
        // toast, "12345" passes. On rejection nothing is sent, even though the phone parameter was
        // already added.
        if (pw.length() <= 4 || pw.length() >= 18) {
            TrStatic.toast("密码长度需要大于" + 4 + "，小于" + 18);
            return;
        }
        params.addQueryStringParameter("password", TrStatic.encodePassword(pw));
        // The invite code is optional and sent as typed, possibly empty.
        params.addQueryStringParameter("yaoqingcode", inviteCodeEditText.getText().toString());
        TrStatic.sendRequest(params, new TrStatic.XCallBack() {
            @Override
            public int hashCode() {
                TrStatic.trace("4");
                return super.hashCode();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                TrStatic.trace("5");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                TrStatic.trace("3");
            }

            @Override
            public void onFinished() {
                TrStatic.trace("6");
                loading.dismiss();
            }

            @Override
            public void onSuccess(String result,int type) {
                // Unlike the nickname callback, this one does not check type. Success saves the
                // user info and moves on to the nickname dialog; failure shows the server message
                // and leaves the form as it is.
                ResultBean resultBean = ResultParser.parseResult(result, UserInfo.class);
                if (resultBean.getTypeCode() == 1) {
                    UserInfo userInfo = (UserInfo) resultBean.getData();
                    PrefsUtils.putObject(thisActivity,"userinfo", userInfo);
                    TrStatic.showToast(RegisterActivity.this, "注册成功");
                    showNicknameDialog();
                } else {
                    TrStatic.showToast(RegisterActivity.this, resultBean.getMsg());
                }
            }
        });
    }
    /**
     * The 10005 tag passed here is the event code that doEvent waits for before registering.
     */
    public void verifyPhoneCode(String countryCode,String phoneNumber,String vcode){
        TrStatic.log("错误了1");
        TrStatic.getSmsHelper().verifyCode(countryCode,phoneNumber,vcode, 10005);
    }
    /**
     * Checks run in order: agreement, phone, password, code. The first failure toasts and stops.
     * The phone format is checked only in sendVerifyCode, and the password length only later, in
     * registerAccount.
     */
    public void submitRegistration() {
        if (!agreeCheckBox.isChecked()){
            TrStatic.toast("请先勾选同意后再进行注册");
            return;
        }

        if("".equals(phoneEditText.getText().toString().trim())){
            TrStatic.showToast(RegisterActivity.this, "请输入手机号");
            return;
        }
        if("".equals(passwordEditText.getText().toString().trim())){
            TrStatic.showToast(RegisterActivity.this, "请输入密码");
            return;
        }
        if("".equals(codeEditText.getText().toString().trim())){
            TrStatic.showToast(RegisterActivity.this, "请输入验证码");
            return;
        }

        verifyPhoneCode("86",phoneEditText.getText().toString(),codeEditText.getText().toString());
    }

}
