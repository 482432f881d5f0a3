package com.example.threelibrary.util;

import android.util.Log;

// FFmpeg 执行回调适配器
class FFmpegCallbackAdapter extends io.microshow.rxffmpeg.RxFFmpegSubscriber {
    /**
     * The listener may be null. Logging still happens on finish and progress.
     */
    final TrStatic.IFFmpegListener listener;                      // 调用方传入的 IFFmpegListener
    final String tag;                                               // 日志标签前缀
    final String outputPath;                                        // 输出文件路径

    FFmpegCallbackAdapter(TrStatic.IFFmpegListener listener, String tag, String outputPath) { // 构造方法，传入所有需要引用的对象
        super();
        this.listener = listener;                                           // 保存 IFFmpegListener
        this.tag = tag;                                                // 保存 tag
        this.outputPath = outputPath;                                         // 保存 outputPath
    }

    public void onCancel() {                                           // 执行被取消
        if (this.listener != null) {                                    // 判断 listener 是否非空
            this.listener.onCancel();                                   // 通知调用方任务已取消
        }
    }

    public void onError(String message) {                                 // 执行出错
        Log.d("onError", message);                                         // 打印错误日志
        if (this.listener != null) {                                    // 判断 listener 是否非空
            this.listener.onError(message);                                // 传递错误信息
        }
    }

    public void onFinish() {                                           // 执行完成
        if (this.listener != null) {                                    // 判断 listener 是否非空
            this.listener.onFinish();                                   // 通知调用方任务完成
        }
        // These lines are logged after the listener returns, so the size reflects any change the
        // listener made to the output file.
        Log.i("excuteFFmpeg", this.tag + "output文件地址——" + this.outputPath); // 打印输出文件地址日志
        Log.i("excuteFFmpeg", this.tag + "outputPath文件大小——" + FileSizeUtil.formatSize(FileSizeUtil.toFile(this.outputPath))); // 打印输出文件大小日志
    }

    public void onProgress(int progress, long progressTime) {            // 执行进度
        // progressTime is divided by 1000 in integer math before formatting, so 65500 gives 65. The
        // listener still receives the raw value.
        Log.i("sessionId--->apply---&&", progress + "____duration___" + TimeFormatUtil.format(progressTime / 1000)); // 打印进度日志
        if (this.listener != null) {                                    // 判断 listener 是否非空
            this.listener.onProgress(progress, progressTime);              // 传递进度
        }
    }
}
