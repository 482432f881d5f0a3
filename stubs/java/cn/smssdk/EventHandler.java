// Stand-in for MobSDK SMS (com.mob.sdk:SMSSDK, cn.smssdk): receives the outcome of SMSSDK requests.
package cn.smssdk;

public abstract class EventHandler {
    /**
     * event: SMSSDK.EVENT_GET_VERIFICATION_CODE or EVENT_SUBMIT_VERIFICATION_CODE; result: SMSSDK.RESULT_COMPLETE
     * or RESULT_ERROR; data: on success a HashMap with "country" and "phone" (true for a sent code), on error a Throwable.
     */
    public void afterEvent(int event, int result, Object data) {
    }
}
