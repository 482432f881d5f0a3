/*
 * TrStatic.getSmsHelper shares one instance, which keeps at most one handler of its own. Each
 * verifyCode unregisters the previous handler before adding a new one, so repeated checks do not
 * post twice. The handler is registered before the code is submitted, so the result event cannot
 * arrive with nobody listening. Events other than the code check, such as the result of sendCode,
 * are ignored.
 */
package com.example.threelibrary.util;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

/**
 * The SMS check of a phone number through MobSDK's SMSSDK: sendCode has a code sent to the phone;
 * verifyCode checks the code typed and, when it is right, posts an EventMessage with the caller's
 * event code and the phone as its data. A wrong code is told to the user.
 */
public class SmsHelper {
    private EventHandler handler;

    public void sendCode(String country, String phone) {
        SMSSDK.getVerificationCode(country, phone);
    }

    public void verifyCode(String country, String phone, String code, final int eventCode) {
        if (handler != null) SMSSDK.unregisterEventHandler(handler);
        handler = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                if (event != SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) return;
                if (result == SMSSDK.RESULT_COMPLETE) {
                    // On success, data is read as a Map, and its "phone" entry becomes the message
                    // data.
                    EventBus.getDefault().post(new EventMessage().setCode(eventCode).setData(((Map) data).get("phone")));
                } else {
                    TrStatic.showToastAsync("验证码有误");
                }
            }
        };
        SMSSDK.registerEventHandler(handler);
        SMSSDK.submitVerificationCode(country, phone, code);
    }

    public void release() {
        // Removes every SMSSDK handler, not only this helper's own.
        SMSSDK.unregisterAllEventHandler();
        handler = null;
    }
}
