/*
 * Runs the upload step of creating an album. It reads the chosen media and text from the launching
 * bundle, shows a loading popup and uploads each file on a background task. Each finished upload
 * posts message 2002 with its index and key. doHandler collects these in results and updates the
 * percentage, and when the count reaches totalCount it sorts them by index into imageUrls and
 * calls uploadAlbum. Mode 1 uploads a video and its cover, mode -1 skips uploading, and other
 * modes upload a comma-separated picture list. The caller gets result code 2003 with a boolean
 * result extra, and a failed upload or missing token ends the activity through finishWithCancel.
 */
package com.example.threelibrary.photo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;

import com.example.threelibrary.R;
import com.example.threelibrary.model.Quanzi;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.model.SquareBean;
import com.example.threelibrary.util.EventMessage;
import com.example.threelibrary.util.ResultParser;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrStatic;
import com.lxj.xpopup.impl.LoadingPopupView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.greenrobot.eventbus.EventBus;
import org.xutils.x;

import upload.Uploader;

public class AddAlbumLoadingActivity extends com.example.threelibrary.BaseActivity {
    /**
     * Ordered paths to upload; each path's position is the index its upload reports back, and in
     * mode 1 position 0 is the video and position 1 the cover.
     */
    private List mediaPaths = new ArrayList<>();
    private String videoPath = "";
    private String circleText = "";
    private String extraText = "";
    private String videoCover = "";
    /**
     * Stays -1 only if readParams returns early on a missing bundle; a bundle without the key
     * gives 1.
     */
    private int publishMode = -1;
    private String content = "";
    private String summary = "";
    private String albumId = null;
    private String tags = "";
    private boolean toGrowthPhoto = false;

    /**
     * Number of uploads expected; set before any task starts so doHandler can tell when the last
     * one has reported.
     */
    private int totalCount = 0;
    /**
     * Maps holding key (the upload index) and url, kept in completion order until they are sorted.
     */
    private List results = new ArrayList<>();
    private List imageUrls = new ArrayList<>();
    public LoadingPopupView loadingPopup;
    /**
     * Upload token shared by all upload tasks; whichever task finds it empty fetches one, and
     * ImageUploadTask reads and writes it directly.
     */
    public String token = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_loading);
        Minit(this, true);
        readParams();
    }

    @Override
    public void doHandler(Message msg) {
        // 2002 carries one finished upload as a map with its index and key.
        if (msg.what == 2002) {
            final Map item = (Map) msg.obj;
            results.add(item);
            if (publishMode != 1) {
                // Integer percent of finished uploads, e.g. 3 * 100 / 4 = 75. Mode 1 skips this
                // because VideoProgressRunnable shows byte progress instead.
                final int percent = results.size() * 100 / totalCount;
                // Delayed by 200 ms and checked against isRunning, so the popup is only touched
                // while that flag is set.
                x.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isRunning) {
                            if (percent > 0) {
                                loadingPopup.setTitle("图片上传中 " + percent + "%");
                            }
                        }
                    }
                }, 200);
            }
            // Uploads finish in any order; sorting by the stored index restores the order of
            // mediaPaths, which in mode 1 puts the video key before the cover key as uploadAlbum
            // reads them.
            if (results.size() == totalCount) {
                // 将集合进行排序
                Collections.sort(results, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        Map first = (Map) o1;
                        Map second = (Map) o2;
                        // The index was stored as an Integer, so toString followed by parseInt
                        // gives the same number back.
                        Integer firstIndex = Integer.valueOf(Integer.parseInt(first.get("key").toString()));
                        Integer secondIndex = Integer.valueOf(Integer.parseInt(second.get("key").toString()));
                        return firstIndex.compareTo(secondIndex);
                    }
                });

                loading.dismiss();
                for (Object obj : results) {
                    Map result = (Map) obj;
                    imageUrls.add(result.get("url").toString());
                }
                uploadAlbum();
            }
        }
        super.doHandler(msg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while the popup shows asks whether to cancel: the confirm listener shows the popup
        // again after 200 ms, and the cancel listener dismisses it and finishes with a cancel
        // result. super is not called for back, so the default back handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (loadingPopup != null && loadingPopup.isShow()) {
                new com.lxj.xpopup.XPopup.Builder(thisActivity)
                        .asConfirm("提示", "是否取消上传图片",
                                "取消上传", "继续等待",
                                new com.lxj.xpopup.interfaces.OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        x.task().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (isRunning)
                                                    loadingPopup.show();
                                            }
                                        }, 200);
                                    }
                                }, new com.lxj.xpopup.interfaces.OnCancelListener() {
                            @Override
                            public void onCancel() {
                                x.task().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isRunning) {
                                            loadingPopup.dismiss();
                                            finishWithCancel();
                                        }
                                    }
                                }, 200);
                            }
                        }
                        , false)
                        .show();
                return false;
            } else {
                finish();
                return false;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reports failure to the caller with result code 2003 and result false; upload callbacks call
     * it when an upload or token fetch fails.
     */
    public void finishWithCancel() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("result", false);
        intent.putExtras(bundle);
        setResult(2003, intent);
        finish();
    }

    /**
     * Without a bundle nothing is read and no upload starts. fun and mId are inherited fields; mId
     * is later sent as secondCategoryMId.
     */
    public void readParams() {
        if (paramBundle == null) return;
        fun = paramBundle.getInt("fun");
        publishMode = paramBundle.getInt("publish_circle_mode", 1);
        content = paramBundle.getString("publish_pic_content");
        summary = paramBundle.getString("publish_pic_summary");
        albumId = paramBundle.getString("albumMId");

        tags = paramBundle.getString("publish_circle_tags");
        toGrowthPhoto = paramBundle.getBoolean("publish_circle_to_growthphoto", false);
        String picList = paramBundle.getString("publish_pic_list");
        videoPath = paramBundle.getString("publish_video_path");
        videoCover = paramBundle.getString("publish_video_cover");
        mId = paramBundle.getString("mId");
        // Mode -1 goes straight to the album request with no files, so imageUrls is empty there.
        if (publishMode == -1) {
            uploadAlbum();
            return;
        } else if (publishMode == 1) {
            loadingPopup = (LoadingPopupView) new com.lxj.xpopup.XPopup.Builder(thisActivity)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)

                    .asLoading("视频上传中").show();
            // Video first, cover second; uploadAlbum reads the keys back at exactly these two
            // positions.
            mediaPaths.add(videoPath);
            mediaPaths.add(videoCover);
        } else {
            loadingPopup = (LoadingPopupView) new com.lxj.xpopup.XPopup.Builder(thisActivity)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)

                    .asLoading("图片上传中").show();
            // A missing or empty list leaves mediaPaths empty, so no upload task starts and
            // doHandler does not reach uploadAlbum.
            if (picList != null && !picList.equals("")) {
                String[] paths = picList.split(",");
                for (String path : paths) {
                    mediaPaths.add(path);
                }
            }
        }
        if (publishMode == 1) {
            uploadVideos();
        } else {
            uploadImages();
        }

    }

    /**
     * Starts one background task per path; each task shares the token field and reports through
     * sendMsg(2002) with its index, which doHandler counts against totalCount.
     */
    public void uploadImages() {
        results.clear();
        // results is replaced with a new list, so counts from an earlier round do not carry over.
        results = new ArrayList<>();
        totalCount = mediaPaths.size();
        int len = mediaPaths.size();
        for (int i = 0; i < len; i++) {
            // index and imagePath are captured per loop pass so each task reports its own
            // position.
            final int index = i;
            final String imagePath = (String) mediaPaths.get(i);
            x.task().run(new Runnable() {
                @Override
                public void run() {
                    com.example.threelibrary.util.Logger.debug("imgurl:" + imagePath);
                    // Up to three attempts to get a token; tasks running at the same time may each
                    // fetch one and write it to the shared field.
                    if (StringUtils.isEmpty(token)) {
                        token = TrStatic.fetchQiniuToken();
                    }
                    if (StringUtils.isEmpty(token)) {
                        token = TrStatic.fetchQiniuToken();
                    }
                    if (StringUtils.isEmpty(token)) {
                        token = TrStatic.fetchQiniuToken();
                    }
                    if (StringUtils.isNotEmpty(token)) {
                        // The key is the platform-prefixed "article" folder plus a random id and the
                        // file name, so two paths with the same file name get different keys.
                        String key = TrStatic.prefixWithPlatform("article") + "/" + TrStatic.generateRandomId() + "_" + StringUtils.getFileName(imagePath);
                        TrStatic.newTaskHelper().upload(imagePath, key, new Uploader.CompletionHandler() {
                            @Override
                            public void onComplete(String key, Uploader.Status status, JSONObject response) {

                                // The response's key field, not a full URL, is what goes into
                                // imageUrls and on to the server.
                                if (status.isOk()) {
                                    String url = response.optString("key");
                                    Map item = new HashMap();
                                    item.put("key", index);
                                    item.put("url", url);
                                    sendMsg(2002, item);
                                } else {
                                    // A single failed upload ends the whole activity with a cancel
                                    // result.
                                    finishWithCancel();
                                }
                            }
                        }, null);
                    } else {
                        finishWithCancel();
                    }
                }
            });
        }

    }

    /**
     * Same counting scheme as uploadImages, but each path runs an ImageUploadTask, which also
     * reports upload progress.
     */
    public void uploadVideos() {
        results.clear();
        results = new ArrayList<>();
        totalCount = mediaPaths.size();
        int len = mediaPaths.size();
        for (int i = 0; i < len; i++) {
            final int index = i;
            final String mediaPath = (String) mediaPaths.get(i);
            x.task().run(new ImageUploadTask(this, mediaPath, index));
        }
    }

    /**
     * Builds the createAlbum request from the bundle values and the sorted keys: content is sent
     * as name, summary as summary, and mId as secondCategoryMId.
     */
    private void uploadAlbum() {
        Quanzi circle = new Quanzi();
        circle.setUid(TrStatic.getUuid());
        circle.setSummary(content);
        RequestParams param = getDParams(TrStatic.apiBaseUrl + "/createAlbum");
        param.addQueryStringParameter("uuid", TrStatic.getUuid());
        param.addQueryStringParameter("summary", summary);
        // albumMId is added only when it is non-empty.
        if (StringUtils.isNotEmpty(albumId)) {
            param.addQueryStringParameter("albumMId",albumId);
        }
        param.addQueryStringParameter("name", content);
        param.addQueryStringParameter("cunId", "" + TrStatic.getCunMid());

        param.addQueryStringParameter("secondCategoryMId",mId);
        if (publishMode == 1) {
            // Mode 1 relies on imageUrls holding the video key at 0 and the cover key at 1.
            param.addQueryStringParameter("cover",(String) imageUrls.get(1));
            param.addQueryStringParameter("videoUrl",(String) imageUrls.get(0));
        } else {
            // Joins the keys with commas and no trailing comma, e.g. [a, b, c] gives a,b,c; in
            // mode -1 the list is empty and sImages is sent as an empty string.
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < imageUrls.size(); i++) {
                String url = (String) imageUrls.get(i);
                buffer.append(url);
                if (i < imageUrls.size() - 1) {
                    buffer.append(",");
                }
            }
            param.addQueryStringParameter("sImages", buffer.toString());
        }

        TrStatic.sendCachedRequest(param, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                // Only type 2, the network answer, is handled. The success result is set only when typeCode is
                // 1; otherwise the activity finishes without setting one.
                if (type == 2) {
                    ResultBean resultBean = ResultParser.parseResult(result, SquareBean.class);
                    if (resultBean.getTypeCode() == 1) {

                        SquareBean squareBean =(SquareBean) resultBean.getData();

                        if (loadingPopup != null)
                            loadingPopup.dismiss();

                        Intent intent = new Intent();
                        // 把返回数据存入Intent
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("result", true);
                        intent.putExtra("commentBean", squareBean);
                        intent.putExtras(bundle);
                        setResult(2003, intent);
                        EventBus.getDefault().post(new EventMessage().setType("hasAlter"));
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            // Called after the request ends; the activity is finished 200 ms later if it is still
            // running, and on error no result is set before that.
            @Override
            public void onFinished() {
                x.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isRunning)
                            finish();
                    }
                }, 200);

            }
        });
    }
}
