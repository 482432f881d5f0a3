/*
 * Walks the user from an update prompt to downloading and installing an APK. showUpdateDialog
 * shows the title and content set through the chained setters. Accepting opens a non-cancelable
 * progress dialog, which binds its views and then calls startDownload. The xUtils download
 * callbacks never touch views directly: they set the shared progress field and post codes to the
 * handler, which updates the bar, installs the file or shows a failure toast. A successful
 * download is also reported to the updateUnit endpoint before installation, and the Cancel button
 * aborts the request through downloadTask.
 */
package com.example.threelibrary.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.example.threelibrary.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;

public class ApkUpdater {
    /**
     * Read once when the class loads; startDownload reads TrStatic.startupDir again when it builds
     * the download path.
     */
    private static final String saveDir = TrStatic.startupDir;
    private final Context context;
    private final String url;
    /**
     * startDownload overwrites this with the MD5-named path before any download, and installApk
     * reads whatever value it holds at that moment.
     */
    private String apkPath = saveDir + "MyAPP.apk";
    private boolean canceled = false;
    private ProgressBar progressBar;
    /**
     * Percentage from 0 to 100, written by onLoading and read by the handler for message 0.
     */
    private int progress;
    private TextView progressText;
    private Button downloadButton;
    private String title = "软件版本更新";
    private String content = "软件版本更新";

    public ApkUpdater(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    /**
     * The in-flight xUtils request; it is null until startDownload runs.
     */
    org.xutils.common.Callback.Cancelable downloadTask = null;
    /**
     * Stays 0 unless onLoading has run; onSuccess sends it as the loading query parameter.
     */
    int loadState = 0;
    private Runnable downloadRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                //连接网络获取下载的apk
                URL url = new URL(ApkUpdater.this.url);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                int length = conn.getContentLength();
                InputStream is = conn.getInputStream();

                File file = new File(saveDir);
                if (!file.exists()) {
                    file.mkdir();
                }
                File apkFile = new File(apkPath);
                FileOutputStream fos = new FileOutputStream(apkFile);
                int count = 0;
                byte[] buffer = new byte[1024];
                do {
                    int numread = is.read(buffer);
                    count += numread;
                    //设置进度的具体数值
                    progress = (int) (((float) count / length) * 100);
                    //发送消息
                    handler.sendEmptyMessage(0);
                    //检查下载完成与否
                    if (numread <= 0) {
                        handler.sendEmptyMessage(1);
                        break;
                    }
                    fos.write(buffer, 0, numread);
                } while (!canceled);
                fos.close();
                is.close();
            } catch (Exception e) {
                handler.sendEmptyMessage(2);
                e.printStackTrace();
            }
        }
    };
    /**
     * Message 0 refreshes the progress views, 1 installs and 2 shows the failure toast. The
     * no-argument Handler binds to the looper of the thread that constructs ApkUpdater, so
     * construction belongs on the main thread for these view updates to be legal.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    //更新进度
                    progressText.setText(progress + "%");
                    progressBar.setProgress(progress);
                    break;
                case 1:
                    installApk();
                    break;
                case 2:
                    Toast.makeText(context, "文件下载失败！", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    /**
     * Launches the system package installer on the downloaded file; if the file is missing it
     * returns without any message.
     */
    private void installApk() {
        File file = new File(apkPath);
        if (!file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= 24) {
            Uri uri = FileProvider.getUriForFile(context, TrStatic.packageName + ".fileProvider", file);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        } else {
            // Below API 24 a plain file URI works, and NEW_TASK lets a non-Activity context start
            // the installer.
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Cancelling the xUtils task ends in its onCancelled callback, which shows a cancellation
     * toast.
     */
    private void onCancelClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
        canceled = true;
        downloadTask.cancel();
    }

    /**
     * Binds progressBar and progressText before the download starts, because handler message 0
     * writes to them.
     */
    private void showProgressDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.dialog_pgsbar, null);
        progressBar = v.findViewById(R.id.progressBar);
        progressText = (TextView) v.findViewById(R.id.tv_bfb);
        downloadButton = (Button) v.findViewById(R.id.bt_down);
        builder.setView(v);
        downloadButton.setOnClickListener(v1 -> {
        });
        builder.setNegativeButton("Cancel", (dialog, which) -> onCancelClicked(dialog, which));
        // Back presses and outside taps cannot close the dialog; only the Cancel button does.
        builder.setCancelable(false);
        builder.create();
        builder.show();
        startDownload();
    }

    /**
     * Setters return this for chaining and must run before showUpdateDialog, which reads title and
     * content when it builds the dialog.
     */
    public ApkUpdater setContent(String content) {
        this.content = content;
        return this;
    }

    public ApkUpdater setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Declining only closes the prompt; accepting opens the progress dialog, which starts the
     * download.
     */
    public void showUpdateDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        //设置对话框显示的内容。
        builder.setTitle(title);
        builder.setMessage(content);
        builder.setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showProgressDialog();
            }
        });
        builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false); //不可取消
        builder.create();
        builder.show();
    }

    private void startDownload() {
        RequestParams params = new RequestParams(url); // 下载地址
        // 自定义apk存储路径
        String md5 = MD5.md5(url); // 按下载地址区分文件
        apkPath = TrStatic.startupDir + md5 + ".apk";
        params.setSaveFilePath(apkPath); // 设置保存路径
        params.setAutoResume(true); // 支持断点下载
        params.setAutoRename(false); // 是否根据头信息自动命名文件
        // 请求不压缩的内容
        params.addHeader("Accept-Encoding", "identity");
        // Cancelling any earlier request keeps two downloads from writing to the same path at
        // once.
        if (downloadTask != null) {
            downloadTask.cancel();
        }
        downloadTask = org.xutils.x.http().get(params, new org.xutils.common.Callback.ProgressCallback<File>() {

            @Override
            public void onSuccess(File result) { // result就是下载下来的文件，文件夹保存到setSaveFilePath()方法里
                // Reports the finished download to the updateUnit endpoint with the URL and
                // loadState, then posts message 1 to install.
                RequestParams params = TrStatic.createRequest(TrStatic.apiBaseUrl + "/updateUnit");
                params.addQueryStringParameter("loading", loadState + "");
                params.addQueryStringParameter("url", url);
                TrStatic.sendCachedRequest(params, null);
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Example: current 512000 of total 1024000 gives 0.5 * 100 = 50, which is posted
                // with message 0 for the handler to display.
                loadState = 1;
                //设置进度的具体数值
                progress = (int) ((float) current / total * 100);
                //发送消息
                handler.sendEmptyMessage(0);
                Log.i("JAVA", "current：" + current + "，total：" + total);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Posts message 2 so that the failure toast is shown on the handler's thread.
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                Logger.log("onCancelled");
                TrStatic.showToastAsync("取消了下载");
            }

            @Override
            public void onFinished() {
                Logger.log("onFinished");
            }

            @Override
            public void onWaiting() { // 等待
                Logger.log("onWaiting");
            }

            @Override
            public void onStarted() { // 启动任务时
                Logger.log("onStarted");
            }
        });
    }
}
