// Stand-in for RxFFmpeg (io.microshow:rxffmpeg): runs ffmpeg commands. No transcoder is built here, so every run
// reports failure through onError, and the caller's own fallback runs.
package io.microshow.rxffmpeg;

import android.util.Log;

public class RxFFmpegInvoke {
    public static final String TAG = "RxFFmpeg";

    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    /** Runs the command on the calling thread and reports to the listener; the result code is -1 (failure). */
    public int runCommand(String[] command, IFFmpegListener listener) {
        String message = "ffmpeg is not available: " + (command == null ? "" : String.join(" ", command));
        Log.w(TAG, message);
        if (listener != null) listener.onError(message);
        return -1;
    }

    /** Stops a running command; none ever runs. */
    public void exit() {
    }

    public interface IFFmpegListener {
        void onFinish();

        void onProgress(int progress, long progressTime);

        void onCancel();

        void onError(String message);
    }
}
