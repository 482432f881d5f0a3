/*
 * Validation, the request and result handling all happen in login. Empty fields stop with a toast
 * before any request is sent, and the password goes out only after TrStatic.encodePassword. The
 * loading dialog is shown just before sending and dismissed in onFinished. A successful answer is
 * parsed as UserInfo, saved, and announced on EventBus as "myinfoChange" before the screen
 * finishes.
 */
package com.example.threelibrary.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.example.threelibrary.BaseActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.model.UserInfo;
import com.example.threelibrary.util.EventMessage;
import com.example.threelibrary.util.PrefsUtils;
import com.example.threelibrary.util.ResultParser;
import com.example.threelibrary.util.TrStatic;

import org.greenrobot.eventbus.EventBus;
import org.xutils.http.RequestParams;

/**
 * Log in with phone and password (an account that RegisterActivity made). On success the user is
 * stored as "userinfo", as RegisterActivity stores it, and the screen closes, so that the job that
 * asked for the login (TrStatic.checkLogin) can go on.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Bound in onCreate and read by login, so login must not run before onCreate.
     */
    EditText telInput, passwordInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Minit(this);
        telInput = $(R.id.tel);
        passwordInput = $(R.id.password);
        $(R.id.loginpost).setOnClickListener(this);
        $(R.id.register).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.register) {
            startActivity(new Intent(thisActivity, RegisterActivity.class));
            // Finishes this screen after starting registration, so going back from registration
            // does not return to this form.
            finish();
        } else if (v.getId() == R.id.loginpost) {
            login();
        }
    }

    public void login() {
        String tel = telInput.getText().toString().trim();
        // Not trimmed, unlike tel, so surrounding spaces are part of the password, and a password
        // of only spaces passes the empty check.
        String pw = passwordInput.getText().toString();
        if (tel.isEmpty()) {
            TrStatic.showToast(this, "请输入手机号");
            return;
        }
        if (pw.isEmpty()) {
            TrStatic.showToast(this, "请输入密码");
            return;
        }
        RequestParams params = TrStatic.buildParams(TrStatic.serverUrl + "/login");
        params.addQueryStringParameter("tel", tel);
        params.addQueryStringParameter("password", TrStatic.encodePassword(pw));
        loading.show();
        TrStatic.sendRequest(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                ResultBean bean = ResultParser.parseResult(result, UserInfo.class);
                // Only code 1 counts as success. The user is stored before the event is posted, so
                // listeners of "myinfoChange" find the new data already saved.
                if (bean.getTypeCode() == 1) {
                    PrefsUtils.putObject(thisActivity, "userinfo", bean.getData());
                    TrStatic.showToast(thisActivity, "登录成功");
                    EventBus.getDefault().post(new EventMessage("myinfoChange"));
                    finish();
                } else {
                    // A refusal keeps the screen open and shows the server's message.
                    TrStatic.showToast(thisActivity, bean.getMsg());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                TrStatic.showToast(thisActivity, "网络错误，请稍后再试");
            }

            @Override
            public void onFinished() {
                // Dismissing here, rather than in each branch, closes the dialog after both
                // success and error.
                loading.dismiss();
            }
        });
    }
}
