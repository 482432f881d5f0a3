/*
 * Deletes the signed-in user's account after SMS verification of their phone number. Requesting a
 * code validates the number, starts a 60-second countdown on the code button and sends a code for
 * country code 86. Submitting hands the number and code to the shared SMS helper's verifyCode with
 * request code 10003. When a 10003 event reaches doEvent, the number is posted to the cancellation
 * endpoint. On success the user is logged out locally, an event with code 10009 is posted and the
 * screen closes 200 ms later.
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

import com.example.threelibrary.BaseActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.model.UserInfo;
import com.example.threelibrary.util.EventMessage;
import com.example.threelibrary.util.PhoneValidator;
import com.example.threelibrary.util.PrefsUtils;
import com.example.threelibrary.util.ResultParser;
import com.example.threelibrary.util.TrStatic;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback.CancelledException;
import org.xutils.http.RequestParams;
import org.xutils.x;

//注销账号
public class CancelActivity extends BaseActivity implements View.OnClickListener{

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
                TrStatic.showToast(CancelActivity.this, "验证码有误");
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Request code 10003 ties the verification outcome back to doEvent, which acts only on
     * messages with that code.
     */
    public void verifyAndCancel(String countryCode, String phone, String code) {
        TrStatic.getSmsHelper().verifyCode(countryCode, phone, code,  10003);
    }

    @Override
    public void doEvent(EventMessage message) {
        // The number sent for cancellation is taken from the event's data, not re-read from the
        // phone field.
        if (message.getCode() == 10003) {
            cancelAccount(message.getData().toString());
        }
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
            //提交注销
            submitCancel();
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
        setContentView(R.layout.activity_cancle_llation);
       // hasEvenBus and titleBar are both set before Minit(this) runs. The cancellation step only
       // starts once an event reaches doEvent.
       hasEvenBus=true;
        titleBar="注销账号";
        Minit(this);
        //初始化view
        initViews();
        userInfo = (UserInfo) PrefsUtils.getObject(context, "userinfo", UserInfo.class);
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
            TrStatic.showToast(CancelActivity.this, "请输入正确的手机号");
            return;
        }
        new CancelActivity.CodeCountDownTimer(60000, 1000).start();
        //发送验证码
        sendSmsCode("86",
                telInput.getText().toString()
        );
    }
    public void cancelAccount(String tel) {
        // The URL is built from TrStatic.apiBaseUrl plus "/cancellation", with the verified number
        // and the device uuid as query parameters.
        RequestParams params = TrStatic.createRequest(TrStatic.apiBaseUrl+"/cancellation");
        params.addQueryStringParameter("tel", tel);
        params.addQueryStringParameter("uuid", TrStatic.getUuid());

        TrStatic.sendCachedRequest(params, new TrStatic.XCallBack() {

            @Override
            public void onSuccess(String content, int type) {
                // There is no type check here, so every onSuccess result is parsed. A type code of
                // 1 counts as success.
                ResultBean<UserInfo> resultBean = ResultParser.parseResult(content, UserInfo.class);
                if (resultBean.getTypeCode() == 1) {
                    // The local logout runs first, followed by an async toast and an event with
                    // code 10009 for other listeners. finish is then deferred 200 ms through the
                    // xUtils task controller instead of being called directly.
                    TrStatic.logout();
                    TrStatic.showToastAsync("注销成功");
                    EventBus.getDefault().post(new EventMessage().setCode(10009));
                    x.task().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    },200);
                } else {
                    // On failure the server's message is shown as a toast and the screen stays
                    // open.
                    TrStatic.showToast(CancelActivity.this, resultBean.getMsg());
                }


            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A request error logs the debug marker "3" and shows a generic network-error
                // toast.
                TrStatic.logDebugMsg("3");
                TrStatic.showToast(CancelActivity.this, "网络错误，请稍后再试");
            }

            @Override
            public void onFinished() {
                // Logs the marker "6" and dismisses the base class's loading indicator.
                TrStatic.logDebugMsg("6");
                loading.dismiss();
            }
            @Override
            public int hashCode() {
                // This override only adds a debug log before returning the default hash.
                TrStatic.logDebugMsg("4");
                return super.hashCode();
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

        payCodeView.setOnClickListener(this);
        btnGetCode.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
    }

    /**
     * 返回登录
     */
    public void goToLogin(){
        Intent intent = new Intent();
        intent.setClass(CancelActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }
    /**
     * 提交注销
     */
    public void submitCancel(){
        // Empty or whitespace-only input is rejected here, but the untrimmed text is what is
        // passed on for verification.
        if("".equals(telInput.getText().toString().trim())){
            //手机号不能为空
            TrStatic.showToast(CancelActivity.this, "请输入手机号");
            return;
        }
        if ("".equals(codeInput.getText().toString().trim())) {
            //验证码不能为空
            TrStatic.showToast(CancelActivity.this,"请输入验证码");
            return;
        }



        // Country code 86 is fixed, matching the one used in requestCode when the code was sent.
        verifyAndCancel("86",
                telInput.getText().toString(),
                codeInput.getText().toString());
    }


    public void sendSmsCode(String countryCode,String phone) {

        TrStatic.getSmsHelper().sendCode(countryCode,phone);
    }
}
