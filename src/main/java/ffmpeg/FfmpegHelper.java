/*
 * One shared instance hands a command to RxFFmpegInvoke and maps the subscriber's events onto
 * Callback. onSuccess or onFail is always called before onFinish, and progress events are dropped.
 */
package ffmpeg;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

/**
 * Runs one ffmpeg command through RxFFmpeg: success or failure, then always onFinish.
 */
public class FfmpegHelper {
    private static final FfmpegHelper INSTANCE = new FfmpegHelper();

    public interface Callback {
        void onSuccess(String msg);

        void onFail(String msg);

        void onFinish(String msg);
    }

    public static FfmpegHelper getInstance() {
        return INSTANCE;
    }

    public void execute(String[] command, Callback callback) {
        RxFFmpegInvoke.getInstance().runCommand(command, new RxFFmpegSubscriber() {
            @Override
            public void onFinish() {
                // The subscriber's onFinish is the success path, so the message passed on is
                // empty.
                callback.onSuccess("");
                callback.onFinish("");
            }

            @Override
            public void onProgress(int progress, long progressTime) {
            }

            @Override
            public void onCancel() {
                // A cancel is reported as a failure, with the message "cancel".
                callback.onFail("cancel");
                callback.onFinish("cancel");
            }

            @Override
            public void onError(String message) {
                callback.onFail(message);
                callback.onFinish(message);
            }
        });
    }

    /** Stops a running command. */
    public void release() {
        // Goes through the same shared RxFFmpegInvoke and ends the command running there.
        RxFFmpegInvoke.getInstance().exit();
    }
}
