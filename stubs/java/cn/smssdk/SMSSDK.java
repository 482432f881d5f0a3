// Stand-in for MobSDK SMS (com.mob.sdk:SMSSDK, cn.smssdk): phone verification codes. "Sending" a code makes a
// 4-digit code, remembers it for the country and phone and logs it (tag SMSSDK); submitting succeeds only with that
// code, which is then used up. Handlers are called on the calling thread. getSentCode stands for the phone's inbox.
package cn.smssdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SMSSDK {
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;

    private static final String TAG = "SMSSDK";
    private static final List<EventHandler> handlers = new ArrayList<>();
    private static final Map<String, String> sentCodes = new HashMap<>();
    private static final Random random = new Random();

    public static synchronized void registerEventHandler(EventHandler handler) {
        if (handler != null && !handlers.contains(handler)) handlers.add(handler);
    }

    public static synchronized void unregisterEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    public static synchronized void unregisterAllEventHandler() {
        handlers.clear();
    }

    public static void getVerificationCode(String country, String phone) {
        if (phone == null || phone.isEmpty()) {
            notify(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR, new Throwable("{\"status\":603,\"detail\":\"phone number is empty\"}"));
            return;
        }
        // No SMS goes out: the code lives only in this process's memory and the log, and a new
        // request for the same country and phone replaces any unused code.
        String code = String.format("%04d", random.nextInt(10000));
        synchronized (SMSSDK.class) {
            sentCodes.put(key(country, phone), code);
        }
        Log.i(TAG, "verification code for +" + country + " " + phone + ": " + code);
        notify(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, true);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        boolean ok;
        synchronized (SMSSDK.class) {
            String sent = sentCodes.get(key(country, phone));
            ok = sent != null && sent.equals(code);
            if (ok) sentCodes.remove(key(country, phone));
        }
        if (!ok) {
            notify(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new Throwable("{\"status\":468,\"detail\":\"wrong verification code\"}"));
            return;
        }
        HashMap<String, Object> data = new HashMap<>();
        data.put("country", country);
        data.put("phone", phone);
        notify(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
    }

    /** The last code sent to this phone and not yet used; null when there is none. */
    public static synchronized String getSentCode(String country, String phone) {
        return sentCodes.get(key(country, phone));
    }

    private static String key(String country, String phone) {
        return country + " " + phone;
    }

    private static void notify(int event, int result, Object data) {
        List<EventHandler> copy;
        synchronized (SMSSDK.class) {
            copy = new ArrayList<>(handlers);
        }
        for (EventHandler handler : copy) handler.afterEvent(event, result, data);
    }
}
