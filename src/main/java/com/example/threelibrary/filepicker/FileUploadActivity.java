/*
 * Uploads the media passed in the launch bundle, then publishes a post to postSquare that refers
 * to the uploaded keys, and closes. readParams picks the mode: a video with its cover, a
 * comma-separated list of images, or, for mode -1, a post with no uploads. Each file uploads in
 * its own background task, and each completion comes back as message 2002 to doHandler. doHandler
 * counts them, updates the loading popup and, once all have arrived, orders the URLs by their
 * original index, broadcasts them and calls publishPost. The caller gets the outcome as result
 * code 2003 with a boolean "result" extra.
 */
package com.example.threelibrary.filepicker;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;

import com.example.threelibrary.BaseActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.model.Quanzi;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.model.SquareBean;
import com.example.threelibrary.util.EventMessage;
import com.example.threelibrary.util.ResultParser;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.util.Logger;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import upload.Uploader;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class FileUploadActivity extends BaseActivity {
    /**
     * Local paths to upload; their positions become the indexes that results are later sorted by,
     * so in video mode entry 0 is the video and entry 1 the cover.
     */
    private List pendingPaths = new ArrayList();


    private String videoPath = "";
    private String mediaTitle = "";
    private String mediaExtra = "";
    private String videoCover = "";
    /**
     * -1 posts without uploading, 1 uploads a video and its cover, and any other value uploads the
     * image list; readParams overwrites it, using 1 when the bundle lacks the key.
     */
    private int publishMode = -1;
    private String content = "";
    private String fromCunId = "";
    private String circleTags = "";
    private boolean growthPhoto = false;

    /**
     * Number of completions doHandler waits for before publishing, taken from pendingPaths when an
     * upload starts.
     */
    private int totalCount = 0;
    /**
     * One map per finished upload, holding "key" (the file's index) and "url"; entries arrive in
     * completion order, not in path order.
     */
    private List uploadedResults = new ArrayList();
    /**
     * Uploaded keys in path order, filled only after every upload has reported; publishPost reads
     * them.
     */
    private List uploadedUrls = new ArrayList();

    public LoadingPopupView loadingPopup;

    /**
     * Fetched by the first upload task that finds it empty and reused by later tasks once it is
     * non-empty.
     */
    public String token = "";

    /**
     * readParams replaces this, using 1 when the bundle has no EventCode.
     */
    public int eventCode = 10029;


    private void publishPost() {

        final Quanzi feedBean = new Quanzi();
        feedBean.setUid(TrStatic.getUuid());
        feedBean.setSummary(content);
        String url = TrStatic.apiBaseUrl + "/postSquare";
        RequestParams params = TrStatic.createRequest(url);
        params.addQueryStringParameter("uuid", TrStatic.getUuid());
        params.addQueryStringParameter("summary", content);
        params.addQueryStringParameter("secondCategoryMId", mId);
        params.addQueryStringParameter("fromCunId", fromCunId);

        // Video mode queued the video and then the cover, so after the index sort position 0 holds
        // the video URL and position 1 the cover.
        if (publishMode == 1) {
            params.addQueryStringParameter("cover", uploadedUrls.get(1));
            params.addQueryStringParameter("videoUrl", uploadedUrls.get(0));
        } else {
            // Other modes join the keys with commas, e.g. [a, b, c] gives "a,b,c"; with no
            // uploads, as in mode -1, the string is empty.
            StringBuffer tmpStr = new StringBuffer();
            for (int i = 0; i < uploadedUrls.size(); i++) {
                tmpStr.append((String) uploadedUrls.get(i));
                if (i < uploadedUrls.size() - 1) {
                    tmpStr.append(",");
                }
            }
            params.addQueryStringParameter("sImages", tmpStr.toString());
        }
        params.addQueryStringParameter("fun", "2");


        TrStatic.sendCachedRequest(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                // Only type 2, the network answer, is parsed. Other types set no result.
                if (type == 2) {
                    ResultBean<SquareBean> bean = ResultParser.parseResult(result, SquareBean.class);
                    // Only typeCode 1 counts as success: the new SquareBean goes out on EventBus
                    // as publishCommentBean and back to the caller under result code 2003 with
                    // result true. Any other code sets no result.
                    if (bean.getTypeCode() == 1) {
                        SquareBean beanData = bean.getData();
                        if (loadingPopup != null) {
                            loadingPopup.dismiss();
                        }
                        Intent intent = new Intent();
                        Bundle resultData = new Bundle();
                        resultData.putBoolean("result", true);
                        intent.putExtra("commentBean", beanData);
                        intent.putExtras(resultData);
                        EventBus.getDefault().post(new EventMessage("publishCommentBean").setData(beanData));
                        setResult(2003, intent);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // The screen closes 200 ms after the request ends; onError and onCancelled do
                // nothing themselves, so on those paths no result is set.
                x.task().postDelayed(new Runnable() {
                    public void run() {
                        finish();
                    }
                }, 200L);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_loading);
        Minit(this, true);
        readParams();
    }

    @Override
    public void doHandler(Message msg) {
        // 2002 is the per-file completion message sent by the upload handlers, so every completion
        // passes through this method.
        if (msg.what == 2002) {
            Map itemMap = (Map) msg.obj;
            uploadedResults.add(itemMap);
            // Whole-number percentage of finished files, e.g. 2 of 3 gives 200 / 3 = 66; the check
            // keeps a zero total from dividing by zero.
            final int progress = totalCount > 0 ? uploadedResults.size() * 100 / totalCount : 0;
            // Video mode takes its progress from the byte-level handler in uploadVideo instead.
            if (publishMode != 1) {
                x.task().postDelayed(new Runnable() {
                    public void run() {
                        if (progress > 0) {
                            loadingPopup.setTitle("图片上传中 " + progress + "%");
                        }
                    }
                }, 200L);
            }
            // Only the completion that brings the count up to totalCount goes on to publish.
            if (uploadedResults.size() == totalCount) {

                // Completions arrive in any order, so the maps are sorted by their index key; e.g.
                // arrivals 2, 0, 1 become 0, 1, 2, and the URLs then match the order in
                // pendingPaths.
                Collections.sort(uploadedResults, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        Map first = (Map) o1;
                        Map second = (Map) o2;
                        return Integer.valueOf(Integer.parseInt(first.get("key").toString())).compareTo(Integer.valueOf(Integer.parseInt(second.get("key").toString())));
                    }
                });
                loading.dismiss();
                for (Object item : uploadedResults) {
                    Map result = (Map) item;
                    uploadedUrls.add(result.get("url").toString());
                }
                // Callers receive the ordered URL list under the event code taken from their
                // bundle; then the post goes out with them.
                sendEvent(eventCode, uploadedUrls);
                publishPost();
            }

        }

        // Every message, 2002 included, is then passed on to the base handler.
        super.doHandler(msg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the loading popup is up, back opens a dialog: the continue-waiting button
            // shows the popup again after 200 ms, and the cancel-upload button dismisses it and
            // ends with a false result.
            if (loadingPopup != null && loadingPopup.isShow()) {
                new XPopup.Builder(thisActivity)
                        .asConfirm("提示", "是否取消上传图片", "取消上传", "继续等待", new OnConfirmListener() {
                            public void onConfirm() {
                                x.task().postDelayed(new Runnable() {
                                    public void run() {
                                        loadingPopup.show();
                                    }
                                }, 200L);
                                return;
                            }
                        }, new OnCancelListener() {
                            public void onCancel() {
                                x.task().postDelayed(new Runnable() {
                                    public void run() {
                                        loadingPopup.dismiss();
                                        cancelUpload();
                                    }
                                }, 200L);
                            }
                        }, false).show();
                // super.onKeyDown is skipped for back, so the default back handling does not run;
                // with no popup showing, the activity just finishes without setting a result here.
                return false;
            }
            this.finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Ends the screen with result code 2003 and result false; it is called from the back dialog
     * and whenever an upload or every token fetch fails.
     */
    public void cancelUpload() {
        Intent intent = new Intent();
        Bundle resultData = new Bundle();
        resultData.putBoolean("result", false);
        intent.putExtras(resultData);
        setResult(2003, intent);
        finish();
    }

    public void readParams() {
        // Without a bundle nothing is read or uploaded, and the screen stays as it is.
        if (paramBundle == null) return;
        eventCode = paramBundle.getInt("EventCode", 1);
        publishMode = paramBundle.getInt("publish_circle_mode", 1);
        content = paramBundle.getString("publish_pic_content");
        fromCunId = paramBundle.getString("fromCunId");
        circleTags = paramBundle.getString("publish_circle_tags");
        growthPhoto = paramBundle.getBoolean("publish_circle_to_growthphoto", false);
        String imglist = paramBundle.getString("publish_pic_list");
        videoPath = paramBundle.getString("publish_video_path");
        videoCover = paramBundle.getString("publish_video_cover");
        mId = paramBundle.getString("mId");
        // Mode -1 skips uploading and publishes at once, with an empty image list and no loading
        // popup.
        if (publishMode == -1) {
            publishPost();
            return;
        }
        if (publishMode == 1) {

            loadingPopup = (LoadingPopupView) new XPopup.Builder(thisActivity).dismissOnBackPressed(false).dismissOnTouchOutside(false).asLoading("视频上传中").show();
            pendingPaths.add(videoPath);
            pendingPaths.add(videoCover);
        } else {
            loadingPopup = (LoadingPopupView) new XPopup.Builder(thisActivity).dismissOnBackPressed(false).dismissOnTouchOutside(false).asLoading("文件上传中").show();
            // A null or empty list queues nothing, so totalCount is 0, no 2002 message ever
            // arrives and publishPost is never reached.
            if (imglist != null && !imglist.equals("")) {
                // E.g. "a.jpg,b.jpg" gives two paths with indexes 0 and 1.
                String[] imgArr = imglist.split(",");
                int len = imgArr.length;
                for (int i = 0; i < len; i++) {
                    pendingPaths.add(imgArr[i]);
                }
            }
        }
        if (publishMode == 1) {
            uploadVideo();
        } else uploadImages();

    }

    public void uploadImages() {
        // A fresh list, so results from an earlier run cannot count toward the new total.
        uploadedResults.clear();
        uploadedResults = new ArrayList();
        totalCount = pendingPaths.size();
        for (int i = 0; i < pendingPaths.size(); i++) {
            final String path = (String) pendingPaths.get(i);
            // Copied into final locals so that each task reports its own path index together with
            // its URL.
            final int index = i;
            x.task().run(new Runnable() {
                public void run() {
                    Logger.debug("imgurl:" + path);
                    // Up to three attempts to get a token; if all of them come back empty, the
                    // whole publish is cancelled.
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
                        // Remote name is the platform-prefixed "article" folder followed by the
                        // local file name.
                        final String filePath = TrStatic.prefixWithPlatform("article") + "/" + StringUtils.getFileName(path);
                        TrStatic.newTaskHelper().upload(path, filePath, new Uploader.CompletionHandler() {
                            public void onComplete(String key, Uploader.Status status, JSONObject response) {
                                // Success posts the returned key and the index as message 2002;
                                // any failed file cancels the whole publish.
                                if (status.isOk()) {
                                    // optString gives an empty string when the response has no
                                    // "key" field.
                                    String urlItem = response.optString("key");
                                    Map item = new HashMap();
                                    item.put("key", Integer.valueOf(index));
                                    item.put("url", urlItem);
                                    sendMsg(2002, item);
                                } else {
                                    cancelUpload();
                                }
                            }
                        }, null);
                    } else {
                        cancelUpload();
                    }
                }
            });

        }

    }

    /**
     * Same flow as uploadImages, but files go under the "article1/wz" prefix and a progress
     * handler drives the popup title.
     */
    public void uploadVideo() {
        uploadedResults.clear();
        uploadedResults = new ArrayList();
        totalCount = pendingPaths.size();
        for (int i = 0; i < pendingPaths.size(); i++) {
            final String path = (String) pendingPaths.get(i);
            final int index = i;
            x.task().run(new Runnable() {
                public void run() {
                    Logger.debug("imgurl:" + path);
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
                        final String filePath = TrStatic.prefixWithPlatform("article1/wz") + "/" + StringUtils.getFileName(path);
                        TrStatic.newTaskHelper().upload(path, filePath, new Uploader.CompletionHandler() {
                            public void onComplete(String key, Uploader.Status status, JSONObject response) {
                                if (status.isOk()) {
                                    String urlItem = response.optString("key");
                                    Map item = new HashMap();
                                    item.put("key", Integer.valueOf(index));
                                    item.put("url", urlItem);
                                    sendMsg(2002, item);
                                } else {
                                    cancelUpload();
                                }
                            }
                        }, new Uploader.Options(new Uploader.ProgressHandler() {
                            // Each progress report is posted to run 200 ms later.
                            public void onProgress(String key, double percent) {
                                x.task().postDelayed(new Runnable() {
                                    public void run() {
                                        // only the video file (first entry) drives the progress text
                                        if (index == 0) {
                                            // percent is scaled by 100 and truncated, e.g. 0.427
                                            // shows 42.
                                            loadingPopup.setTitle("视频上传中 " + (int) (percent * 100.0d) + "%");
                                        }
                                    }
                                }, 200L);
                            }
                        }));
                    } else {
                        cancelUpload();
                    }
                }
            });

        }

    }


}
