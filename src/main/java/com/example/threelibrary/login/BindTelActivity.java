/*
 * Binds or changes the signed-in user's phone number after an SMS code check. Requesting a code
 * validates the number, starts a 60-second countdown on the code button and asks the shared SMS
 * helper to send a code for country code 86. Submitting passes the number and code to the helper's
 * verifyCode with request code 10003. When an event with code 10003 reaches doEvent, the number
 * goes to the /userinfo endpoint. On success the returned user replaces the stored "userinfo"
 * object, a "myinfoChange" event is posted and the screen closes.
 */
package com.example.threelibrary.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.threelibrary.AppConfig;
import com.example.threelibrary.BaseActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.model.UserInfo;
import com.example.threelibrary.util.EventMessage;
import com.example.threelibrary.util.PhoneValidator;
import com.example.threelibrary.util.PrefsUtils;
import com.example.threelibrary.util.ResultParser;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrStatic;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback.CancelledException;
import org.xutils.http.RequestParams;

//绑定手机号
public class BindTelActivity extends BaseActivity implements View.OnClickListener{

    //定义变量
    Button btnGetCode;
    Button btnRegister;
    EditText  telInput;
    EditText passwordInput;
    EditText codeInput;
    EditText inviteCodeInput;
    TextView payCodeView;
    private UserInfo userInfo;
    Map extraParams=new HashMap<>();
    String wxPayName="WxPay";
    String aliPayName="AliPay";
    String wxPayType="WxPay";
    String weiyouName="weiyou";

    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                finish();
            }
            if (msg.what == 0) {
                //验证码错误
                TrStatic.showToast(BindTelActivity.this, "验证码有误");
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Request code 10003 is passed so the verification outcome can be matched in doEvent, which
     * reacts only to messages carrying that same code.
     */
    public void verifyAndBind(String countryCode, String phone, String code) {
        TrStatic.getSmsHelper().verifyCode(countryCode, phone, code,  10003);
    }

    @Override
    public void doEvent(EventMessage message) {
        // The number sent to the server comes from the event's data, not from the phone field, so
        // whatever the verification step reports is what gets bound.
        if (message.getCode() == 10003) {
            bindTel(message.getData().toString());
        }
        // Every message, including a 10003 one already handled above, still goes on to the base
        // class handler.
        super.doEvent(message);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.paycode){

        }else if(v.getId() == R.id.login){
            //返回登录
            goToLogin();
        } else if(v.getId() == R.id.btn_djs){
            //请求验证码
            requestCode();
        } else if(v.getId() == R.id.registerpost){
            //提交绑定
            submitBind();
        }
    }
    /**
     * Each tick disables the code button and shows the whole seconds left by integer division, so
     * 4500 ms left shows "4s". When time runs out, the button is enabled again with the retry
     * label.
     */
    private class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onFinish() {
            //当倒计时结束后，按钮可以点击，并且将按钮字样更改为“重新获取验证码”
            btnGetCode.setText("重新获取验证码");
            btnGetCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            //设置倒计时开始按钮不可以点击
            btnGetCode.setClickable(false);
            //按钮上显示剩余秒数
            btnGetCode.setText(millisUntilFinished / 1000 + "s");
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tel_bind);
        titleBar="修改绑定的手机号";
        //判断是修改还是绑定
        userInfo = (UserInfo) PrefsUtils.getObject(context, "userinfo", UserInfo.class);
        if(userInfo!=null){
            if(StringUtils.isEmpty(userInfo.getTel())||userInfo.getTel().equals("****")){
                titleBar="绑定手机号";
            }
        }
        // hasEvenBus and titleBar are both assigned before Minit(this) runs. doEvent depends on
        // event-bus delivery for the verification result.
        hasEvenBus=true;
        Minit(this);
        //初始化view
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        TrStatic.logDebug("销毁了");
        // Releases the SMS helper obtained from TrStatic when the screen is destroyed.
        TrStatic.getSmsHelper().release();
    }

    public void requestCode(){
        //校验手机号
        if (!PhoneValidator.isMobileNumber(telInput.getText().toString())) {
            TrStatic.showToast(BindTelActivity.this, "请输入正确的手机号");
            return;
        }
        new CodeCountDownTimer(60000, 1000).start();
        //发送验证码
        sendSmsCode("86",
                telInput.getText().toString()
        );
    }
    public void bindTel(String tel) {
        RequestParams params = TrStatic.createRequest("/userinfo");
        params.addQueryStringParameter("tel", tel);
        params.addQueryStringParameter("uuid", TrStatic.getUuid());

        TrStatic.sendCachedRequest(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String content, int type) {
                // A callback of type 1 returns at once, leaving the stored user and the screen
                // unchanged.
                if (type == 1) {
                    return;
                }

                ResultBean<UserInfo> resultBean = ResultParser.parseResult(content, UserInfo.class);
                // A type code of 1 means success. Any other code shows the server's message in a
                // dialog and keeps the screen open.
                if (resultBean.getTypeCode() == 1) {

                    UserInfo user = resultBean.getData();
                    PrefsUtils.putObject(AppConfig.appContext, "userinfo", user);
                    TrStatic.toast("绑定成功");
                    EventBus.getDefault().post(new EventMessage("myinfoChange"));
                    finish();
                } else {

                    TrStatic.showMessageDialog(resultBean.getMsg());
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onFinished() {
                // onError and onCancelled have empty bodies, so a failed request shows no message
                // and only this dismissal of the base class's loading indicator applies.
                loading.dismiss();
            }
        });
    }

    public void initViews() {
        btnGetCode=$(R.id.btn_djs);
        telInput=$(R.id.tel);
        passwordInput=$(R.id.password);
        codeInput=$(R.id.code);
        inviteCodeInput=$(R.id.yaoqingcode);
        payCodeView=$(R.id.paycode);
        btnRegister=$(R.id.registerpost);

        // Only the paycode view, the code button and the submit button get this activity as their
        // click listener.
        payCodeView.setOnClickListener(this);
        btnGetCode.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
    }

    /**
     * 返回登录
     */
    public void goToLogin(){
        Intent intent = new Intent();
        intent.setClass(BindTelActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }
    /**
     * 提交绑定
     */
    public void submitBind(){
        // Empty or whitespace-only input is rejected here, but the untrimmed text is what gets
        // passed on for verification.
        if("".equals(telInput.getText().toString().trim())){
            //手机号不能为空
            TrStatic.showToast(BindTelActivity.this, "请输入手机号");
            return;
        }
        if ("".equals(codeInput.getText().toString().trim())) {
            //验证码不能为空
            TrStatic.showToast(BindTelActivity.this,"请输入验证码");
            return;
        }



        // Country code 86 is fixed, matching the one used in requestCode when the code was sent.
        verifyAndBind("86",
                telInput.getText().toString(),
                codeInput.getText().toString());
    }


    public void sendSmsCode(String countryCode,String phone) {

        TrStatic.getSmsHelper().sendCode(countryCode,phone);
    }
}
