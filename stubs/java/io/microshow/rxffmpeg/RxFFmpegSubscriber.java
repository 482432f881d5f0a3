// Stand-in for RxFFmpeg (io.microshow:rxffmpeg): the callback base class of an ffmpeg run (finish, progress, cancel, error).
// Here it is a plain listener handed to RxFFmpegInvoke.runCommand; there is no RxJava.
package io.microshow.rxffmpeg;

public abstract class RxFFmpegSubscriber implements RxFFmpegInvoke.IFFmpegListener {
    public abstract void onFinish();

    public abstract void onProgress(int progress, long progressTime);

    public abstract void onCancel();

    public abstract void onError(String message);
}
